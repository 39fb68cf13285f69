/*
 * Maps a headline, description and image URL to the rounderinfo table. The class has no accessors,
 * so outside reflection-based loading its content can be seen only through toString.
 */
package at.billa.service.importer.vtc.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rounderinfo")
public class RounderInfo {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String headline;
    @DatabaseField(canBeNull = true)
    private String description;
    @DatabaseField(canBeNull = true)
    private String imageUrl;

    @Override
    public String toString() {
        return "RounderInfo{" +
                "headline='" + headline + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

}
