package app.ui2;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.a0_2;
import app.chat.holder.ChatImageCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import actions.ActionCallback;

import app.api.TravelApi;

import articlecards.ArticleCardHolder;

import cards.ImageCardHolder;

import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.webdialog.TaskCompletionHandler;

import app.deeplink.DeepLinkHandler;

import g5.k_2;
import g5.l_2;

import app.tellavia.PictureRowViewHolder;

import app.guide.util.GuideDataUtils;

import guidedialog.GuideDialog;

import guideholders.ArticleModel;
import app.ui3.CallbackDispatcher;
import guideholders.CreatorArticleHolder;
import guideholders.CreatorViewHolder;
import guideholders.GuideLocation;
import guideholders.LocationViewHolder;
import guideholders.PictureItemHolder;

import com.google.common.collect.ImmutableList;

import app.imagemenu.ImageCallback;

import app.database.MultiWrapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import k3.n_2;
import k3.o_2;

import app.reminder.LocateTravelerDialog;
import permission.NotificationPromptCallback;

import m.i;

import n3.p_2;

import o5.g_2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.h_2;

import app.poi2.Poi;

import app.guide.poi.PoiDetailFragment;

import app.poi3.CouponFragment;
import app.poi3.PoiBaseFragment;

import app.ui.holder2.PoiItemHolder;

import q6.t_2;

import app.remote.CacheCleaner;

import pk.AppUtils;

import app.travel.guide.GuideViewHolder;

import app.trip.TripEntryCallback;

import uz.b_2;

/**
 * Callback that dispatches on {@code kind} to the target object it wraps.
 */
public final class DelegatingCallback implements ImageCallback, Callback, ActionCallback, TripEntryCallback, ra.a_2, OnApplyWindowInsetsListener, l_2, i, h_2, t_2, NotificationPromptCallback {

    public static Class reflectedClass;
    public static boolean reflectedClassLoaded;
    public static Method reflectedMethod;
    public static boolean reflectedMethodLoaded;
    public static Method secondReflectedMethod;
    public static boolean secondReflectedMethodLoaded;

    public final int kind;
    public final Object target;

    /**
     * The kind chosen here decides which branch every callback method takes, and the target must
     * be the type that branch casts to. A mismatch fails with ClassCastException only when the
     * callback fires, not at construction.
     */
    public DelegatingCallback(Object payload, int key) {
        this.kind = key;
        this.target = payload;
    }

    /**
     * Builds a kind-21 callback around a fresh, empty p_2. The b parser loads each sample into
     * that buffer, so one instance reuses it across calls.
     */
    public DelegatingCallback() {
        this.kind = 21;
        this.target = new p_2();
    }

    private final void noOp() {
    }

    private final void doNothing() {
    }

    private final void ignoreEvent() {
    }

    private final void skipEvent() {
    }

    private final void idle() {
    }

    private final void pass() {
    }

    /**
     * Kinds 3, 5, 6, 16, 20 and 27 do nothing on success. Any kind without a case falls through to
     * the PoiDetailFragment branch below.
     */
    @Override
    public void onImageRecycled() {
        switch (kind) {
            case 0:
                PoiViewHolder eliteHolder = (PoiViewHolder) target;
                eliteHolder.imageShown = true;
                eliteHolder.ghostHolder.setVisibility(View.VISIBLE);
                return;
            case 1:
                PoiBaseFragment poiFragment = (PoiBaseFragment) target;
                // The scene is left alone while the fragment is unavailable, or before its picture
                // view or poi is set.
                if (poiFragment.isUnavailable() || poiFragment.pictureView == null || poiFragment.poi == null) {
                    return;
                }
                poiFragment.resetPictureScene();
                return;
            case 2:
                PoiBaseFragment poi3 = (CouponFragment) target;
                if (poi3.isUnavailable())
                    return;

                poi3.resetPictureScene();
                return;
            case 3:
                return;
            case 4: {
                CreatorArticleHolder guideHolder2 = (CreatorArticleHolder) target;
                guideHolder2.imageContainer.setVisibility(View.VISIBLE);
                return;
            }
            case 5:
            case 6:
                return;
            case 7: {
                ArticleModel articleModel = (ArticleModel) target;
                articleModel.fallbackView.setVisibility(View.GONE);
                articleModel.contentView.setVisibility(View.VISIBLE);
                return;
            }
            case 8: {
                PictureItemHolder holder3 = (PictureItemHolder) target;
                holder3.itemView.setVisibility(View.VISIBLE);
                return;
            }
            case 16:
            case 20:
            case 27:
                return;
            case 18:
                PictureRowViewHolder rowHolder = (PictureRowViewHolder) target;
                rowHolder.imageLoaded = true;
                return;
            case 19:
                ImageCardHolder govHolder = (ImageCardHolder) target;
                govHolder.image.setVisibility(View.VISIBLE);
                return;
            case 25:
                ArticleCardHolder govHolder2 = (ArticleCardHolder) target;
                govHolder2.imageLoaded = true;
                return;
        }
        // Every kind without a case reaches here, so its target must be a PoiDetailFragment.
        PoiDetailFragment poiFragment = (PoiDetailFragment) target;
        poiFragment.highlighted = true;
    }

    /**
     * The Rect is allocated once and reused on later inset passes. Drawing is skipped when the
     * insets equal q1.c_2.e or layout.a is null.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ScrimInsetsFrameLayout layout = (ScrimInsetsFrameLayout) target;
        if (layout.b == null) {
            layout.b = new Rect();
        }
        layout.b.set(insets.b(), insets.d(), insets.c(), insets.a());
        layout.e(insets);
        layout.setWillNotDraw(insets.getSystemWindowInsets().equals(q1.c_2.e) || layout.a == null);
        layout.postInvalidateOnAnimation();
        return insets.consumeSystemWindowInsets();
    }

    /**
     * Nothing is opened onto an activity that is already finishing.
     */
    @Override
    public void onDeepLinkReady(DeepLinkHandler handler) {
        TripActivity tripActivity = (TripActivity) target;
        if (tripActivity.isFinishing()) {
            return;
        }
        handler.openLink(false, tripActivity);
    }

    /**
     * Parses Mp4Webvtt boxes held in bytes[offset, offset + length). Every box starts with a
     * 4-byte size and a 4-byte type, and the size includes those 8 bytes. Example: boxSize 40
     * leaves a 32-byte payload. A child of size 20 inside it carries 12 bytes of text and leaves
     * 12 bytes for further children.
     */
    @Override
    public void b(byte[] bytes, int offset, int length, k_2 outputOptions, n3.e_2 output) {
        p_2 data = (p_2) target;
        data.F(length + offset, bytes);
        data.H(offset);
        List<m3.b_2> cues = new ArrayList<>();
        while (data.a() > 0) {
            // Fewer than 8 remaining bytes cannot hold a size and a type, so a trailing fragment
            // is rejected here rather than read.
            n3.b_2.d(data.a() >= 8, "Incomplete Mp4Webvtt Top Level box header found.");
            int boxSize = data.h();
            int boxType = data.h();
            if (boxType == 1987343459) {
                int payloadLength = boxSize - 8;
                CharSequence cueText = null;
                m3.a_2 cue = null;
                while (payloadLength > 0) {
                    n3.b_2.d(payloadLength >= 8, "Incomplete vtt cue box header found.");
                    int cueChildSize = data.h();
                    int cueChildType = data.h();
                    payloadLength -= 8;
                    int cueChildTextLength = cueChildSize - 8;
                    int utilValue = n3.x_2.a;
                    // The child text is decoded as UTF-8 straight from the backing array at the
                    // current position, then skipped past with I.
                    String s = new String(data.a, data.b, cueChildTextLength, StandardCharsets.UTF_8);
                    data.I(cueChildTextLength);
                    payloadLength -= cueChildTextLength;
                    if (cueChildType == 1937011815) { // settings
                        g_2 cueBuilder = new g_2();
                        o5.h_2.e(s, cueBuilder);
                        cue = cueBuilder.a();
                    } else if (cueChildType == 1885436268) { // text
                        cueText = o5.h_2.f(null, s.trim(), Collections.emptyList());
                    }
                }

                // A cue box with no text child still yields a cue, with empty text.
                if (cueText == null) {
                    cueText = "";
                }

                m3.b_2 finalCue;
                // When a settings child was seen, its builder gets the text. Otherwise a default
                // builder carries the text alone.
                if (cue != null) {
                    cue.a = cueText;
                    finalCue = cue.a();
                } else {
                    Pattern pattern = o5.h_2.a;
                    g_2 cueBuilder = new g_2();
                    cueBuilder.c = cueText;
                    finalCue = cueBuilder.a().a();
                }
                cues.add(finalCue);
            } else {
                // Top-level boxes of any other type are skipped whole, using their declared size.
                data.I(boxSize - 8);
            }
        }
        // Output is sent even when no cue box was found, so the consumer can receive an empty
        // list. Both time arguments get the same constant.
        output.accept(new g5.a_2(cues, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public void d(Typeface typeface) {
        la.b_2 holder = (la.b_2) target;
        if (holder.m(typeface)) {
            holder.i(false);
        }
    }

    /**
     * No dialog is shown on an activity that is already finishing.
     */
    @Override
    public void onItemsReady(int index, ArrayList items) {
        TripActivity tripActivity = (TripActivity) target;

        if (tripActivity.isFinishing()) {
            return;
        }

        FragmentManager manager = tripActivity.getSupportFragmentManager();
        GuideDialog.show(index, items, false, manager);
    }

    @Override
    public void f(ViewGroup group, View view) {

    }

    // Kind 11: the saved-location reminder's notification prompt, as the ship reminder's
    // (CallbackDispatcher): granted, declined or shown, the validation runs on; skipped, it is
    // asked once more without "don't ask again".
    @Override
    public void onGranted() {
        ((LocateTravelerDialog) target).resetWaitingButton();
        app.events.Analytics.track(901, ((LocateTravelerDialog) target).getActivity());
    }

    @Override
    public void onDeclined() {
        ((LocateTravelerDialog) target).resetWaitingButton();
    }

    @Override
    public void onPromptShown() {
        ((LocateTravelerDialog) target).resetWaitingButton();
    }

    @Override
    public void onSkipped() {
        LocateTravelerDialog dialog = (LocateTravelerDialog) target;
        com.bumptech.glide.l_2.h(false, dialog.holder, dialog);
        app.events.Analytics.track(901, dialog.getActivity());
    }

    @Override
    public void onFinished() {
        LocateTravelerDialog travelerDialog = (LocateTravelerDialog) target;
        travelerDialog.resetWaitingButton();
    }

    @Override
    public int h() {
        return 2;
    }

    /**
     * Kinds 1 and 2 return true on every path, and every other kind returns false.
     */
    @Override
    public boolean cancelLoad() {
        switch (kind) {
            case 0:
                PoiViewHolder eliteHolder = (PoiViewHolder) target;
                eliteHolder.imageShown = false;
                eliteHolder.ghostHolder.setVisibility(View.GONE);
                return false;
            case 1:
                PoiBaseFragment poiFragment = (PoiBaseFragment) target;
                if (poiFragment.isUnavailable() || poiFragment.pictureView == null) {
                    return true;
                }
                Poi poi = poiFragment.poi;
                if (poi == null) {
                    return true;
                }

                // The string literal is on the left, so a null subjectType takes the hide branch.
                // Accommodation POIs keep the picture shown even when the load failed.
                if ("accommodation".equalsIgnoreCase(poi.subjectType)) {
                    poiFragment.pictureView.keepShowing();
                    poiFragment.resetPictureScene();
                } else {
                    poiFragment.hidePictureScene();
                }
                return true;
            case 2:
                PoiBaseFragment poi3 = (CouponFragment) target;
                if (poi3.isUnavailable())
                    return true;
                poi3.hidePictureScene();
                return true;
            case 3:
                CreatorViewHolder creatorHolder = (CreatorViewHolder) target;
                creatorHolder.avatarImage.reset();
                creatorHolder.avatarImage.setVisibility(View.VISIBLE);
                // Kinds 3, 5, 6, 16, 20 and 27 all fall back to this same background resource.
                creatorHolder.avatarImage.setBackgroundRes(2131231008);
                return false;
            case 4: {
                CreatorArticleHolder guideHolder2 = (CreatorArticleHolder) target;
                guideHolder2.imageContainer.setVisibility(View.GONE);
                return false;
            }
            case 5: {
                LocationViewHolder holder21 = (LocationViewHolder) target;
                holder21.avatarImage.reset();
                holder21.avatarImage.setVisibility(View.VISIBLE);
                holder21.avatarImage.setBackgroundRes(2131231008);
                return false;
            }
            case 6:
                GuideLocation viewmodel = (GuideLocation) target;
                viewmodel.imageView.setVisibility(View.VISIBLE);
                viewmodel.imageView.setBackgroundResource(2131231008);
                return false;
            case 7: {
                ArticleModel articleModel = (ArticleModel) target;
                articleModel.fallbackView.setVisibility(View.VISIBLE);
                articleModel.contentView.setVisibility(View.INVISIBLE);
                return false;
            }
            case 8: {
                PictureItemHolder holder3 = (PictureItemHolder) target;
                holder3.itemView.setVisibility(View.GONE);
                return false;
            }
            case 16: {
                GuideViewHolder guideHolder = (GuideViewHolder) target;
                ((MultiWrapper) guideHolder.extraView).setVisibility(View.VISIBLE);
                ((MultiWrapper) guideHolder.extraView).setBackgroundRes(2131231008);
                return false;
            }
            case 18:
                PictureRowViewHolder rowHolder = (PictureRowViewHolder) target;
                rowHolder.imageLoaded = false;
                return false;
            case 19: {
                ImageCardHolder holder4 = (ImageCardHolder) target;
                holder4.image.setVisibility(View.GONE);
                return false;
            }
            case 20:
                ChatImageCallback chatHolder = (ChatImageCallback) target;
                ((ChatBubbleImageView) ((CallbackDispatcher) chatHolder.bubble).target).setImageBitmap(null);
                ((ChatBubbleImageView) ((CallbackDispatcher) chatHolder.bubble).target).setVisibility(View.VISIBLE);
                ((ChatBubbleImageView) ((CallbackDispatcher) chatHolder.bubble).target).setBackgroundResource(2131231008);
                return false;
            case 25:
                ArticleCardHolder govHolder2 = (ArticleCardHolder) target;
                govHolder2.imageLoaded = false;
                return false;
            case 27: {
                PoiItemHolder poiHolder = (PoiItemHolder) target;
                poiHolder.photoHolder.reset();
                poiHolder.photoHolder.setVisibility(View.VISIBLE);
                poiHolder.photoHolder.setBackgroundRes(2131231008);
                return false;
            }
        }
        PoiDetailFragment poiFragment = (PoiDetailFragment) target;
        // Precondition: poi is non-null here, since subjectType is read without a check.
        if ("accommodation".equalsIgnoreCase(poiFragment.poi.subjectType)) {
            poiFragment.highlighted = true;
            poiFragment.sceneHolder.pictureView.keepShowing();
            return false;
        }
        poiFragment.highlighted = false;
        return false;
    }

    /**
     * Absolute pixel coordinates at zoom b, not relative to any view. The int casts truncate
     * toward zero.
     */
    public Point toScreenPointAt(uz.a_2 p, byte b) {
        double tmpX = e0.e_2.I(p.a, b);
        double tmpY = e0.e_2.H(p.b, b);
        return new Point((int) tmpX, (int) tmpY);
    }

    /**
     * Inverse of toScreenPoint: turns a view pixel into a map point at the current zoom. Example:
     * centre pixel (1000, 800) in a 400x300 view gives top-left (800, 650), so tap (10, 20) maps
     * to pixel (810, 670). It returns null before layout (zero size) or if any conversion throws.
     */
    public uz.a_2 computeMarker(int x, int y) {
        MapView mapView = (MapView) target;
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        b_2 position = mapView.getMapViewPosition().c();
        double ppX = e0.e_2.I(position.a.a, position.b);
        double ppY = e0.e_2.H(position.a.b, position.b);
        double x1 = ppX - (mapView.getWidth() >> 1);
        double y1 = ppY - (mapView.getHeight() >> 1);
        try {
            x1 += x;
            y1 += y;
            uz.a_2 gp = new uz.a_2(e0.e_2.M(y1, position.b), e0.e_2.K(x1, position.b));
            // c marks x beyond e0.e_2.z for this zoom, and d marks x below zero.
            gp.c = x1 > e0.e_2.z(position.b);
            gp.d = x1 < 0;
            return gp;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Result is relative to the view's top-left, so it can be negative or exceed the view size for
     * off-screen points. A non-null point is filled and returned instead of allocating a new one.
     */
    public Point toScreenPoint(uz.a_2 p, Point point) {
        MapView mapView = (MapView) target;
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0 || p == null) {
            return null;
        }

        // mapview position center
        b_2 position = mapView.getMapViewPosition().c();
        final double ppX = e0.e_2.I(position.a.a, position.b);
        final double ppY = e0.e_2.H(position.a.b, position.b);

        // top left pixel
        final double pixelX1 = ppX - (mapView.getWidth() >> 1);
        final double pixelY1 = ppY - (mapView.getHeight() >> 1);

        if (point == null) {
            return new Point((int) (e0.e_2.I(p.a, position.b) - pixelX1), (int) (e0.e_2.H(p.b, position.b) - pixelY1));
        } else {
            point.x = (int) (e0.e_2.I(p.a, position.b) - pixelX1);
            point.y = (int) (e0.e_2.H(p.b, position.b) - pixelY1);
            return point;
        }
    }

    @Override
    public void m() {

    }

    @Override
    public void n(m.k_2 menu) {

    }

    @Override
    public void o() {

    }

    @Override
    public void onFailure(Call call, IOException ex) {
        FragmentActivity activity = (FragmentActivity) target;
        if (GuideDataUtils.isActivityInvalid(activity)) {
            return;
        }
        AppUtils.showExceptionDialog(ex, activity);
    }

    @Override
    public void onResponse(Call call, Response response) {
        TravelApi.signInWithToken(CacheCleaner.readBody(response), new TaskCompletionHandler(9, (FragmentActivity) target));
    }

    @Override
    public void setVisibility(int v) {
        View view = (View) target;
        view.setVisibility(v);
    }

    @Override
    public void t() {

    }

    @Override
    public boolean z(m.k_2 menu, MenuItem menuItem) {
        oa.l_2 regionHolder = (oa.l_2) target;
        regionHolder.getClass();
        regionHolder.getClass();
        return false;
    }

    @Override
    public void x() {

    }

    /**
     * Negative positions are clamped to 0. programmaticPageChange is set before the change and is
     * not cleared here.
     */
    public void selectPage(int position) {
        BaseDravoLiaMapActivity browserMapActivity = (BaseDravoLiaMapActivity) target;
        if (browserMapActivity.viewPager == null) {
            return;
        }
        browserMapActivity.programmaticPageChange = true;
        browserMapActivity.viewPager.unregisterOnPageChangeCallback(browserMapActivity.pageChangeCallback);
        browserMapActivity.viewPager.setCurrentItem(Math.max(position, 0));
        browserMapActivity.viewPager.registerOnPageChangeCallback(browserMapActivity.pageChangeCallback);
    }

    /**
     * Reads descriptors as a tag byte and a length byte. sccDataIndex is measured from the
     * position after those two bytes. Jumping there at the end skips unknown tags, plus any bytes
     * a tag-134 body did not consume.
     */
    public List parseCaptions(a0_2 streamInfo) {

        p_2 sccData = new p_2((byte[]) streamInfo.d);

        // With no tag-134 descriptor, this list from the target is returned unchanged.
        List captions = (ImmutableList) target;

        while (sccData.a() > 0) {
            int descriptorTag = sccData.v();
            int descriptorLength = sccData.v();
            int sccDataIndex = sccData.b + descriptorLength;
            if (descriptorTag == 134) {
                List newCaptions = new ArrayList<>();
                // The entry count is the low 5 bits, so at most 31. Each entry reads 6 bytes: a
                // 3-byte language, a type byte, a flag byte and one skipped byte.
                int cuecount = sccData.v() & 0x1F;

                for (int i = 0; i < cuecount; i++) {
                    String languageId = sccData.t(3, StandardCharsets.UTF_8);

                    int cueType = sccData.v();
                    int type = cueType & 0x80;
                    boolean isCea708 = type != 0;
                    int captionServiceNumber;

                    String captionMimeType;

                    if (isCea708) {
                        // The top bit of the type byte picks 708. Its low 6 bits are then the
                        // service number, e.g. 0x85 gives service 5. 608 entries always get
                        // service 1.
                        captionServiceNumber = (cueType & 0x3F);
                        captionMimeType = "application/cea-708";
                    } else {
                        captionMimeType = "application/cea-608";
                        captionServiceNumber = 1;
                    }

                    byte cueTypeByte = (byte) sccData.v();
                    // skip data
                    sccData.I(1);
                    int cea608field = (cueTypeByte & 0x40);

                    List<byte[]> initializationData = null;

                    if (isCea708) {
                        // Bit 0x40 of the flag byte becomes a one-byte initialization value, {1}
                        // when set and {0} otherwise. It is only attached for 708 entries.
                        boolean isWide = cea608field != 0;
                        byte[] codecConstant = n3.c_2.a;
                        initializationData = Collections.singletonList(
                                isWide ? new byte[]{1} : new byte[]{0});
                    }

                    n_2 newcaption = new n_2();
                    newcaption.m = k3.n0_2.o(captionMimeType);
                    newcaption.d = languageId;
                    newcaption.G = captionServiceNumber;
                    newcaption.p = initializationData;
                    newCaptions.add(new o_2(newcaption));
                }
                // When several tag-134 descriptors occur, the last one replaces the earlier
                // results.
                captions = newCaptions;
            }
            sccData.H(sccDataIndex);
        }
        return captions;
    }
}
