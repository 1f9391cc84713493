package agency;

/** A travel agency (a group of the user), as its JSON or its ZGROUPINFO row gives it. */
public class AgencyInfo {
    public int groupId;
    public int userId;
    public int shareId;
    public String name;
    public String phone;
    public String email;
    public String website;
    public String description;
    public String pictureUrl;
    public String address1;
    public String address2;
    public String city;
    public String country;
    public String zip;
    public String forwardEmail;
    public boolean canReviewActivities;
    public String corporateId;
    public String officeId;
    public String groupContacts;
    public String languageCode;
}
