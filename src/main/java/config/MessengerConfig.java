package config;

import android.content.Context;

/**
 * Whether the agency messenger is offered for a travel group.
 */
public final class MessengerConfig {

    private MessengerConfig() {
    }

    /**
     * The messenger belongs to a group's agency, so only a known group (id 1 or more) offers it;
     * -1 stands for a main trip whose group could not be read.
     */
    public static boolean isEnabledForGroup(int groupId, Context context) {
        return groupId > 0;
    }
}
