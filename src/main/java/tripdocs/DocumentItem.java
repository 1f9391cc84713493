package tripdocs;

/**
 * A page of the trip document screen's pager (TalbeVoActivity): one document of the trip, whose tab
 * shows its title.
 */
public class DocumentItem {
    public String title;
}
