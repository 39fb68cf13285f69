/*
 * Maps one newsletter topic to the ORM table "user_topics", with an optional link to its owning
 * User. It is also the value that NewsletterTask converts to and from the API model.
 */
package at.billa.service.importer.newsletter;

import at.billa.service.importer.login.model.User;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_topics")
public class Topic {

    /**
     * Unique, so inserting the same topicId twice fails; LoginHelper empties the table before
     * storing a user's topics.
     */
    @DatabaseField(canBeNull = false, unique = true)
    private int topicId;

    @DatabaseField(canBeNull = false)
    private String name;

    /**
     * Auto-refresh loads the linked User whenever a Topic is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User parent;

    /**
     * No-argument constructor used by the ORM when it builds rows.
     */
    public Topic() {

    }

    public Topic(int topicId, String name) {
        this.topicId = topicId;
        this.name = name;
    }

    public static Topic create(int topicId, String name) {
        return new Topic(topicId, name);
    }

    public void setParent(User parent) {
        this.parent = parent;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Topic topic = (Topic) o;

        if (topicId != topic.topicId) return false;
        return name != null ? name.equals(topic.name) : topic.name == null;

    }

    @Override
    public int hashCode() {
        int result = topicId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
