package binding;

import android.view.View;

/**
 * The views of the agency screen: its root, the agency's address, group info, logo, info button,
 * mail, phone, title, web content and website.
 */
public final class GuideYourAgencyBinding {
    public final View root;
    public final View addressTV;
    public final View groupInfoLL;
    public final View headerLogoIV;
    public final View infoIB;
    public final View mailITV;
    public final View phoneITV;
    public final View titleTV;
    public final View webViewLL;
    public final View websiteITV;

    public GuideYourAgencyBinding(View root, View addressTV, View groupInfoLL, View headerLogoIV, View infoIB,
                                  View mailITV, View phoneITV, View titleTV, View webViewLL, View websiteITV) {
        this.root = root;
        this.addressTV = addressTV;
        this.groupInfoLL = groupInfoLL;
        this.headerLogoIV = headerLogoIV;
        this.infoIB = infoIB;
        this.mailITV = mailITV;
        this.phoneITV = phoneITV;
        this.titleTV = titleTV;
        this.webViewLL = webViewLL;
        this.websiteITV = websiteITV;
    }
}
