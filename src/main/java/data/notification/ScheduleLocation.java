package data.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The place a scheduled notification is about, as the server sends it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleLocation {
    @JsonProperty("name")
    public String name;

    @JsonProperty("address")
    public String address;

    @JsonProperty("latitude")
    public double latitude;

    @JsonProperty("longitude")
    public double longitude;
}
