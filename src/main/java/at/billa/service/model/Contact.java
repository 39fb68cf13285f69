package at.billa.service.model;

/**
 * Contact details read from the CMS content "Kontakt". Working time and address hold HTML.
 * Fields start empty so that a paragraph missing from the CMS shows as blank text.
 */
public class Contact {

    private String headLine = "";
    private String workingTime = "";
    private String phoneNumber = "";
    private String email = "";
    private String address = "";

    public String getHeadLine() {
        return headLine;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
