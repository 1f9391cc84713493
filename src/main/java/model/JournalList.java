package model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** The user's journals as the server lists them. */
public class JournalList {
    @JsonProperty("journals")
    public Journal[] journals;
}
