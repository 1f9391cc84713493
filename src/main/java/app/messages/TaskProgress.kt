/*
 * Couples an optional name with a WorkManager progress Data payload.
 */
package app.messages

import androidx.work.Data

class TaskProgress(val name: String?, val progress: Data)
