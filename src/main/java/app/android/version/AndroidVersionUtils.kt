/*
 * Reads SDK extension versions once, when the object is first loaded, behind an API level R check,
 * without keeping the results, and compares device codenames.
 */
package app.android.version

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object AndroidVersionUtils {

    @JvmField
    val DEFAULT_LEVEL: Int = 0

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(1000000)
        }
    }

    /**
     * Returns false for the release codename "REL"; otherwise does a case-insensitive
     * lexicographic test, so device "T" against target "S" gives true.
     */
    fun isCodenameAtLeast(codenameToCheck: String, deviceCodename: String): Boolean {
        return "REL" != deviceCodename && deviceCodename.uppercase(Locale.ROOT)
            .compareTo(codenameToCheck.uppercase(Locale.ROOT)) >= 0
    }
}
