/*
 * Stores an Object payload and an int mode whose meaning depends on the constructor used. The two
 * fields serve several roles. One is a JPEG bitmap transformer (format and quality). Another is
 * the branch-login task for a BranchLoginFragment, where isReady stores the voyage id, createTask
 * produces an ApiResponse and handleResult reacts to it. Others are a growable long list (array
 * and size), an int array with a bit mask of written slots, a lazily loaded codec list, and a
 * location listener for a LifecycleOwner. The last two are a variable-length integer reader over a
 * scratch buffer and a state set parsed from XML. Each method casts payload to the type its role
 * needs, so it only works on an instance built for that role.
 */
package app.parser;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.BaseBundle;
import android.util.SparseArray;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.session.MediaSessionService;

import app.api.ApiResponse;
import app.codec.TripRoleQueries;
import conversation.ConversationViewModelFactory;
import app.crypto.CryptoInfo;
import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkTarget;
import app.guide.util.GuideDataUtils;
import html.HtmlEscaper;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import androidx.media3.extractor.ExtractorInput;
import app.location.LocationCallbacks;
import app.login.BranchLoginFragment;
import app.login.OktaLoginFragment;
import app.media.ExecutorHub;
import app.mediautil.ScratchBuffer;
import app.motion.StateSet;
import app.motion.StateVariant;
import app.nav.NavigationHelper;
import app.search.TripTask;
import app.command.ActionCallback;
import app.transform.Transformer;
import app.util.AppUtils;
import app.util.UserSession;
import app.viewmodel4.EmptyViewModel;
import app.viewmodel4.FactoryViewModel;

import com.ceag.app.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velbevik.dao.model.container.travel.TravelRole;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;


import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds a payload object and an int value; which members apply depends on the payload the
 * instance was created with.
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions", "unchecked"})
public final class DelegateHolder implements
        Transformer,
        ActionCallback,
        OnSuccessListener,
        TripRoleQueries {

    // Its runtime type is set by the constructor and changes only when a long list grows or the
    // codec list is first loaded.
    public Object payload;
    // By role, mode is the long list's size, the mask of set int slots or the JPEG quality. It can
    // also be the voyage id, the count of bytes read by readVarInt, the default state id, the
    // MediaCodecList kind or the decoder value passed with crypto info.
    public int mode;

    public DelegateHolder(Object payload, int mode) {
        this.payload = payload;
        this.mode = mode;
    }

    // Starts an empty long list, with mode 0 as the size and the given capacity.
    public DelegateHolder(int capacity) {
        initLongArray(capacity);
    }

    // Leaves payload null and mode 0, so getCodecInfo and getCodecCount load the codec list of
    // kind 0 on first use.
    public DelegateHolder() {}

    // Kind 2: int array with set-bit flags; 3: JPEG compression at quality 100; 5: growable long
    // list; any other: 8-byte scratch buffer.
    public DelegateHolder(int result, boolean defaultFragmentId) {
        switch (result) {
            case 2:
                payload = new int[10];
                return;
            case 5:
                initLongArray(32);
                return;
            case 3:
                payload = Bitmap.CompressFormat.JPEG;
                mode = 100;
                return;
            default:
                payload = new ScratchBuffer(8);
        }
    }

    // The size in mode is left as it is; the callers run on a fresh instance where it is 0.
    private void initLongArray(int capacity) {
        payload = new long[capacity];
    }

    @Override
    public Resource transform(Resource result, Options options) {
        // The bitmap must be compressed before the input resource is recycled, because compress
        // reads its pixels. The returned BytesResource holds the compressed bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) result.get();
        bitmap.compress((Bitmap.CompressFormat) payload, mode, stream);
        result.recycle();
        return new BytesResource(stream.toByteArray());
    }

    // Every path returns false. The response code picks the action, and several of these codes
    // come from createTask.
    @Override
    public boolean handleResult(Object object) {
        ApiResponse response = (ApiResponse) object;
        BranchLoginFragment fragment = (BranchLoginFragment) this.payload;
        if (GuideDataUtils.isFragmentGone(fragment)) return false;

        // Code 255 opens the guide only when the body is a DeepLinkTarget, and uses the traveler
        // role when the target has none.
        if (ApiResponse.hasCode(255, response)) {
            if (response.body instanceof DeepLinkTarget) {
                DeepLinkTarget deeplinkData = (DeepLinkTarget) response.body;
                TravelRole role = deeplinkData.role;
                if (role == null) role = TravelRole.ROLE_TRAVELER;
                GuideDataUtils.openGuideWithWorker(deeplinkData.voyageId, fragment.getActivity(), role);
            }
        } else if (ApiResponse.hasCode(240, response)) {
            BranchLoginFragment.stopLoadingButton(fragment);
            int voyageId = this.mode;
            FragmentActivity activity = fragment.getActivity();
            if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity)) {
                return false;
            }
            ExecutorHub.postOnCallbackThread(new TripTask(fragment, activity, voyageId, 9));
        } else if (ApiResponse.hasCode(401, response)) {
            pk.AppUtils.showDialogById(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, fragment.getActivity());
            fragment.loginButton.stopLoading();
            fragment.hideBranchLogin();
        } else if (response != null && response.code == 201) {
            pk.AppUtils.showDialogById(R.string.The_invitation_link_has_expired___Please_access_the_app_by_using_the_email_and_password_located_in_the_invitation_email__, fragment.getActivity());
            fragment.loginButton.stopLoading();
            fragment.hideBranchLogin();
        } else {
            // A missing tag gives an empty login mode. Then no mode branch matches, and only the
            // error/hide step at the end runs.
            org.json.JSONObject parameters = (org.json.JSONObject) fragment.loginButton.getTag(R.string.has_branch_data_key);
            String loginService = parameters == null ? "" : parameters.optString("login_mode");
            if ("azure".equalsIgnoreCase(loginService)) {
                if (ApiResponse.hasCode(215, response)) {
                    BranchLoginFragment.stopLoadingButton(fragment);
                    return false;
                }
            } else if ("cognito".equalsIgnoreCase(loginService)) {
                // createTask returns 40550 in cognito mode when there are no tokens and no user
                // token.
                if (ApiResponse.hasCode(40550, response)) {
                    fragment.getContext();
                    NavigationHelper.openUrlInCustomTab(fragment.getActivity(), null);
                    fragment.loginButton.stopLoading();
                    fragment.hideBranchLogin();
                    return false;
                } else if (ApiResponse.hasCode(30552, response)) {
                    // In cognito mode, a 202 or cancelled response cancels the branch login. Any
                    // other response that is not a success also cancels it, after the 40550 and
                    // 30552 checks.
                    ConversationViewModelFactory.postClose(fragment.getActivity());
                } else if (response != null && response.code == 202 ||
                        response != null && response.isCancelled()) {
                    fragment.cancelBranchLogin();
                } else if (!ApiResponse.isSuccess(response)) {
                    fragment.cancelBranchLogin();
                }
            } else if ("okta".equalsIgnoreCase(loginService)) {
                // createTask returns 30550 in okta mode when there is no login token and no user
                // token.
                if (ApiResponse.hasCode(30550, response)) {
                    BranchLoginFragment.stopLoadingButton(fragment);
                    fragment.getActivity();
                    return false;
                } else if (ApiResponse.hasCode(30552, response)) {
                    ConversationViewModelFactory.postClose(fragment.getActivity());
                } else if (response != null && response.code == 202 ||
                        response != null && response.isCancelled()) {
                    fragment.cancelBranchLogin();
                }
            } else if ("auth0".equalsIgnoreCase(loginService)) {
                // createTask returns 50550 in auth0 mode when the token is missing or the login
                // failed.
                if (response.matchesCode(50550)) {
                    BranchLoginFragment.stopLoadingButton(fragment);
                    fragment.getActivity();
                    return false;
                } else if (!response.isCompleted()) {
                    Object loginToken = fragment.loginButton.getTag(R.string.com_auth0_scheme);
                    String token = AppUtils.objectToString(loginToken);
                    Activity activity = fragment.getActivity();
                }

                // After auth0 handling, the retry task target's login button tag is reset to an
                // empty string, unless that fragment is gone.
                BranchLoginFragment f = (BranchLoginFragment) fragment.retryTask.target;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    View v = f.loginButton;
                    if (v != null)
                        v.setTag("");
                }
            } else if ("email".equalsIgnoreCase(loginService)) {
                // In email mode createTask returns 30552 with the email as the body. Here it is
                // published through the activity's view model, and handling stops.
                if (ApiResponse.hasCode(30552, response)) {
                    String email = response.body.toString();
                    FactoryViewModel provider = (FactoryViewModel) GuideDataUtils.getViewModelForActivity(FactoryViewModel.class,
                            fragment.getActivity());
                    EmptyViewModel viewModel = (EmptyViewModel) provider.get(false);
                    viewModel.publish(email);
                    return false;
                }
            }

            // Reached unless a mode branch returned early. Responses with an error message or code
            // 220 are posted as an event, and any other response hides the branch login.
            if (response != null && (ApiResponse.hasErrorMessage(response) || ApiResponse.hasCode(220, response))) {
                ConversationViewModelFactory.postEvent(response, "", fragment.getActivity());
            } else {
                fragment.hideBranchLogin();
            }
        }
        return false;
    }

    public long getLongAt(int index) {
        // The bound is the logical size in mode, not the array length. Example: capacity 32 and
        // size 3 make index 5 throw.
        if (index >= 0 && index < mode) {
            return ((long[]) payload)[index];
        }
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + mode);
    }

    public boolean isBitSet(int index) {
        // Java masks a shift count to its low five bits, so index 33 tests the same bit as index
        // 1.
        int bit = 1 << index;
        return (mode & bit) != 0;
    }

    public void appendValue(long value) {
        // Capacity doubles only when the array is full. Example: 32 slots grow to 64 on the 33rd
        // append.
        if (mode == ((long[]) payload).length) {
            payload = Arrays.copyOf((long[]) payload, mode * 2);
        }
        ((long[]) payload)[mode++] = value;
    }

    public void appendValues(long[] values) {
        int newSize = mode + values.length;
        long[] longs = (long[]) payload;
        if (newSize > longs.length) {
            // Grows to the larger of twice the capacity and the needed size. Example: capacity 32,
            // size 30 plus 10 values gives 64; plus 50 values gives 80.
            payload = Arrays.copyOf(longs,
                    Math.max((int) (longs.length * 2), newSize));
        }
        System.arraycopy(values, 0, (long[]) payload, mode, values.length);
        mode = newSize;
    }

    public void setIntAt(int index, int value) {
        int[] array = ((int[]) payload);
        int size = array.length;
        // Indexes at or past the array length (10 for kind 2) are ignored, and their bit stays
        // clear. isBitSet(i) then tells whether slot i was written.
        if (index >= size) {
            return;
        }
        mode = mode | (1 << index);
        array[index] = value;
    }
    
    @Override
    public MediaCodecInfo getCodecInfo(int index) {
        // The codec list is built once, using mode as the MediaCodecList kind, and getCodecCount
        // shares the cached array.
        if ((MediaCodecInfo[]) this.payload == null) {
            this.payload = (new MediaCodecList(
                    this.mode)
            ).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.payload)[index];
    }

    @Override
    public int getCodecCount() {
        if ((MediaCodecInfo[]) this.payload == null) {
            this.payload = (new MediaCodecList(
                    this.mode)
            ).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.payload).length;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isReady() {
        // Stores the tag's voyage_id in mode for createTask and handleResult to use.
        // JSONObject.optInt gives 0 when the key is missing. The result is the network check,
        // which shows the given message.
        BranchLoginFragment fragment = (BranchLoginFragment) this.payload;
        org.json.JSONObject parameters = (org.json.JSONObject) fragment.loginButton.getTag(R.string.has_branch_data_key);
        int voyageId = parameters.optInt("voyage_id");
        this.mode = voyageId;
        return pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, fragment);
    }

    @Override
    public Object createTask() {
        // Returns null when no branch produces a result, for example in azure mode.
        ApiResponse response;
        BranchLoginFragment fragment = (BranchLoginFragment) this.payload;
        Context context = fragment.getContext();
        DatabaseHelper2 db = fragment.getPreferences();
        org.json.JSONObject parameters = (org.json.JSONObject) fragment.loginButton.getTag(R.string.has_branch_data_key);

        String auth_user_token = parameters.optString("user_token");
        int userId = parameters.optInt("user_id");
        // A non-blank user token with a positive user id takes the direct path. A different stored
        // user means logging in first with that token.
        if (!AppUtils.isBlank(auth_user_token) && userId > 0) {
            if (userId == UserSession.getUserId(context)) {
                if (UserSession.getInstance(context).getSettings(context).needResetPassword) {
                    response = new ApiResponse();
                    response.code = 240;
                    return response;
                }

                int voyageId = this.mode;
                // A voyage id of zero or less from the tag falls back to the main trip id stored
                // in the database.
                if (voyageId <= 0) {
                    voyageId = com.bumptech.glide.TripHelper.getMainTripId(db);
                }
                return fragment.checkBranchAccess(voyageId, db);
            }
            // userId - 0 + "" is the decimal user id as text. Example: 42 becomes "42".
            int code = app.util5.AppUtils.loginUser("", "", "", "", "", userId - 0 + "", auth_user_token, "branch", null, null, "", db, context);

            // A login code other than 200 comes back as the response code, and handleResult acts
            // on it.
            if (code == 200) {
                return fragment.checkBranchAccess(this.mode, db);
            }
            response = new ApiResponse(code);
            return response;
        } else {
            int group_id = parameters.optInt("group_id");
            String login_service = parameters.optString("login_mode");
            if ("azure".equalsIgnoreCase(login_service)) {
            } else if ("cognito".equalsIgnoreCase(login_service)) {
                String tags = null;
                // The URL_CODE argument is cleared after it is read, so its tokens are only acted
                // on once.
                String urlCode = GuideDataUtils.getStringOrDefault("URL_CODE", "", fragment.getArguments());
                if (AppUtils.isBlank(urlCode)) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.getIntent();
                    }
                    urlCode = null;
                }

                if (!AppUtils.isBlank(urlCode)) {
                    tags = (String) HtmlEscaper.parseQuery(urlCode).get("tokens");
                }

                BaseBundle args = fragment.getArguments();
                if (args != null)
                    args.putString("URL_CODE", "");

                // Tokens found in the URL code give 40551. Without them, a blank user token gives
                // 40550; otherwise the result is null.
                if (!AppUtils.isBlank(tags)) {
                    response = new ApiResponse();
                    response.code = 40551;
                    return response;
                } else if (AppUtils.isBlank(auth_user_token)) {
                    response = new ApiResponse();
                    response.code = 40550;
                    return response;
                }
            } else if ("okta".equalsIgnoreCase(login_service)) {
                // openLoginDialog is true when a token stored for the tag's login mode is present.
                // Only then is an okta login tried with the okta token tag, which is treated as ""
                // when missing.
                org.json.JSONObject okta_parameters = (org.json.JSONObject) fragment.loginButton.getTag(R.string.has_branch_data_key);
                String okta_login_service = okta_parameters == null ? "" : okta_parameters.optString("login_mode");
                boolean openLoginDialog = false;
                if ("azure".equalsIgnoreCase(okta_login_service)) {
                    Object prevObj = fragment.loginButton.getTag(R.string.com_msal_key_token);
                    String token = AppUtils.objectToString(prevObj);
                    openLoginDialog = !AppUtils.isBlank(token);
                } else if ("okta".equalsIgnoreCase(okta_login_service)) {
                    openLoginDialog = OktaLoginFragment.hasToken(fragment.loginButton);
                } else if ("auth0".equalsIgnoreCase(okta_login_service)) {
                    Object prevObj = fragment.loginButton.getTag();
                    String tagAuth0 = AppUtils.objectToString(prevObj);
                    openLoginDialog = !AppUtils.isBlank(tagAuth0);
                }
                if (openLoginDialog) {
                    Object prevObj = fragment.loginButton.getTag(R.string.com_okta_key_token);
                    String auth_okta_token = AppUtils.objectToString(prevObj);
                    auth_okta_token = AppUtils.nullToDefault(auth_okta_token, "");
                    int code = app.util5.AppUtils.loginWithOkta(auth_okta_token, db, fragment.getActivity());
                    if (code == 200) {
                        return fragment.checkBranchAccess(this.mode, db);
                    }
                } else if (AppUtils.isBlank(auth_user_token)) {
                    response = new ApiResponse();
                    response.code = 30550;
                    return response;
                }
            } else if ("auth0".equalsIgnoreCase(login_service)) {
                Object auth0Obj = fragment.loginButton.getTag();
                String auth0Token = AppUtils.objectToString(auth0Obj);
                // Any auth0 result other than a successful login and access check ends in 50550.
                if (!AppUtils.isBlank(auth0Token)) {
                    int code = app.util5.AppUtils.loginUser("", "", "", "", "", "", "", "auth0", auth0Token, null, "", db, fragment.getActivity());
                    if (code == 200) {
                        return fragment.checkBranchAccess(this.mode, db);
                    }
                }
                response = new ApiResponse();
                response.code = 50550;
                return response;
            } else if ("email".equalsIgnoreCase(login_service)) {
                String email = parameters.optString("user_email");
                // A blank email returns null.
                if (!AppUtils.isBlank(email)) {
                    response = new ApiResponse();
                    response.body = email;
                    response.code = 30552;
                    return response;
                }
            }
        }
        return null;
    }

    @Override
    public void reset() {
        BranchLoginFragment fragment = (BranchLoginFragment) this.payload;
        View view = fragment.getView();
        // Shows the branch login layout again and lets the login button end its loading state by
        // itself.
        view.findViewById(R.id.branchLoginLL).setVisibility(View.VISIBLE);
        fragment.loginButton.setAutoEndLoading(true);
    }

    @Override
    public void onSuccess(Object locationObj) {
        // The owner is given by the payload; mode is passed through unchanged.
        Location location = (Location) locationObj;
        Object prevObj = this.payload;
        LifecycleOwner context = (LifecycleOwner) prevObj;
        // The location is passed on only while the owner is not finished and implements
        // LocationCallbacks; mode goes along as the first argument.
        if (!GuideDataUtils.isOwnerFinished(context) && context instanceof LocationCallbacks) {
            LocationCallbacks callback = (LocationCallbacks) context;
            callback.onLocationReceived(this.mode, location);
        }
    }

    public void notifyWaitingEnd() {
        // Uses the same owner checks as onSuccess, but reports the end of waiting instead of a
        // location.
        LifecycleOwner owner = (LifecycleOwner) this.payload;
        if (GuideDataUtils.isOwnerFinished(owner)) {
            return;
        }
        if (owner instanceof LocationCallbacks) {
            ((LocationCallbacks) owner).onLocationWaitingEnd(mode);
        }
    }

    // Reads one big-endian variable-length integer. The count of leading zero bits in the first
    // byte is the number of extra bytes. That marker bit is cleared and the extra bytes are
    // appended. Example: 0x81 has no extra bytes and gives 1; 0x40 followed by 0x05 gives 5 and
    // adds 2 to mode.
    public long readVarInt(ExtractorInput input) throws IOException {
        ScratchBuffer scratch = (ScratchBuffer) payload;
        input.readFully(scratch.data, 0, 1, false);
        int firstByte = scratch.data[0] & 0xff;
        // A zero first byte has no marker bit. It returns Long.MIN_VALUE, and mode does not count
        // the byte that was read.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }

        // Count leading zeros in firstByte.
        int mask = 0x80;
        int varIntLength = 0;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            varIntLength++;
        }
        // A non-zero first byte has at most seven leading zeros, so the first byte plus the extra
        // bytes always fit the 8-byte scratch buffer.
        firstByte &= ~mask;

        input.readFully(scratch.data, 1, varIntLength, false);
        long varInt = firstByte;
        for (int i = 0; i < varIntLength; i++) {
            varInt = (varInt << 8) | (scratch.data[1 + i] & 0xFF);
        }

        // mode counts every byte consumed by successful reads since construction.
        this.mode += 1 + varIntLength;
        return varInt;
    }

    // Returns the target id of the first variant that matches size -1, or -1 when no state set is
    // found. For a given id with no match, the set's default id is returned. For -1, the first
    // stored state set is used and no match returns -1.
    public int findVariantIndex(int stateId) {
        float size = -1;
        SparseArray<StateSet> states = (SparseArray<StateSet>) payload;
        int variantIndex;
        StateSet stateSet;
        if (-1 == stateId) {
            if (stateId == -1) {
                StateSet s = states.valueAt(0);
                stateSet = s;
            } else {
                stateSet = states.get(-1);
            }
            if (stateSet != null) {
                variantIndex = -1;
                for (int i = 0; i < stateSet.variants.size(); i++) {
                    StateVariant variant = (StateVariant) stateSet.variants.get(i);
                    if (variant.matches(size, size)) {
                        variantIndex = i;
                        break;
                    }
                }
                if (-1 == variantIndex) {
                    return -1;
                } else {
                    return (variantIndex == -1
                            ? stateSet.defaultId
                            : ((StateVariant) stateSet.variants.get(variantIndex)).targetId);
                }
            }
        } else {
            stateSet = states.get(stateId);
            if (stateSet != null) {
                variantIndex = -1;
                for (int i = 0; i < stateSet.variants.size(); i++) {
                    StateVariant variant = (StateVariant) stateSet.variants.get(i);
                    if (variant.matches(size, size)) {
                        variantIndex = i;
                        break;
                    }
                }
                return (variantIndex == -1
                        ? stateSet.defaultId
                        : ((StateVariant) stateSet.variants.get(variantIndex)).targetId);
            }
        }
        return -1;
    }

    // mode starts at -1 and takes the resource id of the StateSet attribute at index 0, if
    // present. payload becomes the map from state id to StateSet.
    public DelegateHolder(Context context, XmlResourceParser parser) {
        this.mode = -1;
        this.payload = new SparseArray<>();
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), androidx.constraintlayout.widget.R.styleable.StateSet);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                mode = a.getResourceId(attr, mode);
            }
        }
        a.recycle();

        try {
            int type;
            StateSet stateSet = null;
            // Each State tag adds a StateSet under its id, and a repeated id replaces the earlier
            // one. Variant tags join the most recent State and are dropped before any State.
            // Parsing stops at the closing StateSet tag, and on a parse or IO error it keeps what
            // was read.
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        switch (tagName) {
                            case "StateSet":
                                break;
                            case "State":
                                StateSet newStateSet = new StateSet(context, parser);
                                stateSet = newStateSet;
                                ((SparseArray<StateSet>) payload).put(stateSet.id, stateSet);
                                break;
                            case "Variant":
                                StateVariant variant = new StateVariant(context, parser);
                                if (stateSet != null) {
                                    stateSet.variants.add(variant);
                                }
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("StateSet".equals(parser.getName())) {
                            return;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
    }

    // Keeps the crypto info array in payload and the decoder value in mode.
    public DelegateHolder(int decoderPrivate, CryptoInfo[] cryptoInfoEntries) {
        this.mode = decoderPrivate;
        this.payload = cryptoInfoEntries;
    }

    @Override
    public boolean checkFeatureSupported(String name, String mime, MediaCodecInfo.CodecCapabilities capabilities) {
        // Both feature checks ignore the mime type and ask the given capabilities directly.
        return capabilities.isFeatureSupported(name);
    }

    @Override
    public boolean requiresFeature(String name, MediaCodecInfo.CodecCapabilities capabilities) {
        return capabilities.isFeatureRequired(name);
    }
}
