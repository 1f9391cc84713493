package agency;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/** A travel agency (a group of the user), as its JSON or its ZGROUPINFO row gives it. */
public class AgencyInfo extends DataEntry {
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

    @Override
    public String getInsertSql() {
        return "insert or replace into ZGROUPINFO (ZGROUPID, ZUSER, ZIDSHARE, ZNAME, ZPHONE, ZEMAIL, ZWEBSITE, ZDESCRIPTION,"
                + " ZPICTUREURL, ZADDRESS1, ZADDRESS2, ZCITY, ZCOUNTRY, ZZIP, ZFORWARD_EMAIL, ZHAS_REVIEW_ACTIVITIES,"
                + " ZCORPORATEID, ZOFFICEID, ZGROUPCONTACTS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindLong(1, groupId);
        statement.bindLong(2, userId);
        statement.bindLong(3, shareId);
        String[] texts = {name, phone, email, website, description, pictureUrl, address1, address2, city, country, zip, forwardEmail};
        for (int i = 0; i < texts.length; i++) {
            statement.bindString(4 + i, texts[i]);
        }
        statement.bindLong(16, canReviewActivities ? 1 : 0);
        statement.bindString(17, corporateId);
        statement.bindString(18, officeId);
        statement.bindString(19, groupContacts);
    }
}
