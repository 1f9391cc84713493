package branch;

import org.json.JSONObject;

/**
 * Tells whether the parameters that the link service hands over on start come from a link the user
 * opened: the service marks those with "+clicked_branch_link".
 */
public final class BranchValidator {
    private BranchValidator() {
    }

    public static boolean isValid(JSONObject referringParams) {
        return referringParams != null && referringParams.optBoolean("+clicked_branch_link", false);
    }
}
