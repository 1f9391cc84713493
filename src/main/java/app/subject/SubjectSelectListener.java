/*
 * Receives a chosen category together with its subject and a favorites flag.
 */
package app.subject;

public interface SubjectSelectListener {

    void onSubjectSelected(int category, int subject, boolean favorites);
}
