package airlines;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/**
 * An airline of the list the flight search offers, as the airlines file of the assets gives it
 * (its FlightStats code, IATA and ICAO codes, name and whether it still flies), a row of
 * ZAIRLINECOMPANIES.
 */
public final class AirlineCompany extends DataEntry {
    public String fs;
    public String iata;
    public String icao;
    public String name;
    public boolean active;

    @Override
    public String getInsertSql() {
        return "insert or replace into ZAIRLINECOMPANIES (ZFS, ZIATA, ZICAO, ZNAME, ZACTIVE) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindString(1, fs);
        statement.bindString(2, iata);
        statement.bindString(3, icao);
        statement.bindString(4, name);
        statement.bindInt(5, active ? 1 : 0);
    }
}
