package app.expense2;

// The first commit's ExpenseCallbackHandler.java held these pieces too: copies of a library's internals (the
// percent layout's helper: its attributes, measuring and restoring a percent layout's children) that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it compiles;
// they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 3-3:
import app.view.ScrollViewHelper;


// first commit, lines 59-61:
import app.percent.PercentLayoutInfo;
import app.percent.PercentLayoutParams;
import app.percent.PercentMarginParams;


// first commit, lines 70-70:
import app.styleable.PercentStyleable;


// first commit, lines 170-255:
    /**
     * Reads percent attributes into a PercentLayoutInfo, or returns null when none is set. Each
     * read uses base 1, so "50%" comes back as 0.5, and the default -1 marks an absent attribute.
     */
    public static PercentLayoutInfo parseFractionAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PercentStyleable.attrs);
        float fraction = obtainStyledAttributes.getFraction(9, 1, 1, -1.0f);
        PercentLayoutInfo percentLayoutInfo = null;
        if (fraction != -1.0f) {
            percentLayoutInfo = new PercentLayoutInfo();
            percentLayoutInfo.widthPercent = fraction;
        }
        float fraction2 = obtainStyledAttributes.getFraction(1, 1, 1, -1.0f);
        if (fraction2 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.heightPercent = fraction2;
        }
        // The all-sides margin from index 5 is applied before the per-side ones so they can
        // override it: 10% for all sides with a left of 20% gives left 0.2 and top, right and
        // bottom 0.1.
        float fraction3 = obtainStyledAttributes.getFraction(5, 1, 1, -1.0f);
        if (fraction3 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.leftMarginPercent = fraction3;
            percentLayoutInfo.topMarginPercent = fraction3;
            percentLayoutInfo.rightMarginPercent = fraction3;
            percentLayoutInfo.bottomMarginPercent = fraction3;
        }
        float fraction4 = obtainStyledAttributes.getFraction(4, 1, 1, -1.0f);
        if (fraction4 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.leftMarginPercent = fraction4;
        }
        float fraction5 = obtainStyledAttributes.getFraction(8, 1, 1, -1.0f);
        if (fraction5 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.topMarginPercent = fraction5;
        }
        float fraction6 = obtainStyledAttributes.getFraction(6, 1, 1, -1.0f);
        if (fraction6 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.rightMarginPercent = fraction6;
        }
        float fraction7 = obtainStyledAttributes.getFraction(2, 1, 1, -1.0f);
        if (fraction7 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.bottomMarginPercent = fraction7;
        }
        // Start and end margins are kept apart and are never filled from the all-sides value.
        float fraction8 = obtainStyledAttributes.getFraction(7, 1, 1, -1.0f);
        if (fraction8 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.startMarginPercent = fraction8;
        }
        float fraction9 = obtainStyledAttributes.getFraction(3, 1, 1, -1.0f);
        if (fraction9 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.endMarginPercent = fraction9;
        }
        float fraction10 = obtainStyledAttributes.getFraction(0, 1, 1, -1.0f);
        if (fraction10 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.basePercent = fraction10;
        }
        // The TypedArray must be recycled; nothing between obtaining it and here returns early.
        obtainStyledAttributes.recycle();
        return percentLayoutInfo;
    }


// first commit, lines 289-334:
    /**
     * Undoes onMeasureChildren by putting back the width, height and margins held in
     * percentInfo.margin. Width and height are skipped when flagged ignored, and both flags are
     * cleared so the next pass starts fresh.
     */
    public final void applyChildLayoutParams() {
        ViewGroup viewGroup = (ViewGroup) this.target;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getChildAt(i).getLayoutParams();
            if (layoutParams instanceof PercentLayoutParams) {
                PercentLayoutParams percentLayoutParams = (PercentLayoutParams) layoutParams;
                PercentLayoutInfo percentInfo = percentLayoutParams.getPercentInfo();
                if (percentInfo != null) {
                    boolean isMarginParams = layoutParams instanceof ViewGroup.MarginLayoutParams;
                    PercentMarginParams percentMarginParams = percentInfo.margin;
                    if (isMarginParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        if (!percentMarginParams.widthIgnored) {
                            marginLayoutParams.width = percentMarginParams.width;
                        }
                        if (!percentMarginParams.heightIgnored) {
                            marginLayoutParams.height = percentMarginParams.height;
                        }
                        percentMarginParams.widthIgnored = false;
                        percentMarginParams.heightIgnored = false;
                        marginLayoutParams.leftMargin = percentMarginParams.leftMargin;
                        marginLayoutParams.topMargin = percentMarginParams.topMargin;
                        marginLayoutParams.rightMargin = percentMarginParams.rightMargin;
                        marginLayoutParams.bottomMargin = percentMarginParams.bottomMargin;
                        marginLayoutParams.setMarginStart(percentMarginParams.getMarginStart());
                        marginLayoutParams.setMarginEnd(percentMarginParams.getMarginEnd());
                    } else {
                        if (!percentMarginParams.widthIgnored) {
                            layoutParams.width = percentMarginParams.width;
                        }
                        if (!percentMarginParams.heightIgnored) {
                            layoutParams.height = percentMarginParams.height;
                        }
                        percentMarginParams.widthIgnored = false;
                        percentMarginParams.heightIgnored = false;
                    }
                }
            }
        }
    }


// first commit, lines 421-495:
    /**
     * Turns percent values into pixel sizes for the children. paddingLeft and paddingBottom hold
     * the width and height inside the padding: a 1080 px spec with 20 px padding on each side
     * gives 1040, and a left margin of 0.1 becomes round(104.0) = 104.
     */
    public final void onMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup viewGroup = (ViewGroup) this.target;
        int paddingLeft = (size - viewGroup.getPaddingLeft()) - viewGroup.getPaddingRight();
        int paddingBottom = (View.MeasureSpec.getSize(heightMeasureSpec) - viewGroup.getPaddingTop()) - viewGroup.getPaddingBottom();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof PercentLayoutParams) {
                PercentLayoutParams percentLayoutParams = (PercentLayoutParams) layoutParams;
                PercentLayoutInfo percentInfo = percentLayoutParams.getPercentInfo();
                if (percentInfo != null) {
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        percentInfo.applyBaseSize(marginLayoutParams, paddingLeft, paddingBottom);
                        PercentMarginParams percentMarginParams = percentInfo.margin;
                        // The current margins are saved into percentInfo.margin before being
                        // overwritten, so applyChildLayoutParams can put them back.
                        percentMarginParams.leftMargin = marginLayoutParams.leftMargin;
                        percentMarginParams.topMargin = marginLayoutParams.topMargin;
                        percentMarginParams.rightMargin = marginLayoutParams.rightMargin;
                        percentMarginParams.bottomMargin = marginLayoutParams.bottomMargin;
                        percentMarginParams.setMarginStart(marginLayoutParams.getMarginStart());
                        PercentMarginParams percentMarginParams2 = percentInfo.margin;
                        percentMarginParams2.setMarginEnd(marginLayoutParams.getMarginEnd());
                        float leftPercent = percentInfo.leftMarginPercent;
                        // A negative value means unset, since parsing leaves -1, and the existing
                        // margin stays.
                        if (leftPercent >= 0.0f) {
                            marginLayoutParams.leftMargin = Math.round(paddingLeft * leftPercent);
                        }
                        float topPercent = percentInfo.topMarginPercent;
                        if (topPercent >= 0.0f) {
                            marginLayoutParams.topMargin = Math.round(paddingBottom * topPercent);
                        }
                        float rightPercent = percentInfo.rightMarginPercent;
                        if (rightPercent >= 0.0f) {
                            marginLayoutParams.rightMargin = Math.round(paddingLeft * rightPercent);
                        }
                        float bottomPercent = percentInfo.bottomMarginPercent;
                        if (bottomPercent >= 0.0f) {
                            marginLayoutParams.bottomMargin = Math.round(paddingBottom * bottomPercent);
                        }
                        // Start and end margins are taken from the width, like left and right.
                        boolean hasRelativeMargin = false;
                        float startPercent = percentInfo.startMarginPercent;
                        if (startPercent >= 0.0f) {
                            marginLayoutParams.setMarginStart(Math.round(paddingLeft * startPercent));
                            hasRelativeMargin = true;
                        }
                        float endPercent = percentInfo.endMarginPercent;
                        if (endPercent >= 0.0f) {
                            marginLayoutParams.setMarginEnd(Math.round(paddingLeft * endPercent));
                            hasRelativeMargin = true;
                        }
                        // After start or end margins change, resolving against the child's layout
                        // direction keeps the left and right margins in step with them.
                        if (hasRelativeMargin) {
                            WeakHashMap viewCache = ScrollViewHelper.viewCache;
                            marginLayoutParams.resolveLayoutDirection(childAt.getLayoutDirection());
                        }
                    } else {
                        // Without margin params only width and height take percent sizes.
                        percentInfo.applyBaseSize(layoutParams, paddingLeft, paddingBottom);
                    }
                }
            }
        }
    }


// first commit, lines 844-873:
    /**
     * Returns true if any child was switched back to WRAP_CONTENT. That happens only when the
     * child reported being too small, its size came from a percent, and its saved width or height
     * was WRAP_CONTENT (-2).
     */
    public final boolean applyWrapContentSizes() {
        ViewGroup viewGroup = (ViewGroup) this.target;
        int childCount = viewGroup.getChildCount();
        boolean changed = false;
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof PercentLayoutParams) {
                PercentLayoutParams percentLayoutParams = (PercentLayoutParams) layoutParams;
                PercentLayoutInfo percentInfo = percentLayoutParams.getPercentInfo();
                if (percentInfo != null) {
                    // 16777216 is View.MEASURED_STATE_TOO_SMALL
                    if (((childAt.getMeasuredWidthAndState() & (-16777216)) == 16777216 && percentInfo.widthPercent >= 0.0f) && percentInfo.margin.width == -2) {
                        layoutParams.width = -2;
                        changed = true;
                    }
                    if (((childAt.getMeasuredHeightAndState() & (-16777216)) == 16777216 && percentInfo.heightPercent >= 0.0f) && percentInfo.margin.height == -2) {
                        layoutParams.height = -2;
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }


// The same class's copies of other libraries' internals, for kinds and constructors that nothing in the
// program makes: CameraX's capture result of a camera2 TotalCaptureResult (type 13), camera2's device
// wrappers (type 22), a notification's holder (type 1), a session key, a drawer's close, the camera's zoom
// range, a Play services task's coroutine resume, a module registry's failure release and Gson's
// constructors. The class no longer names their interfaces.

// first commit, lines 19-19:
import androidx.appcompat.widget.a0_2;


// first commit, lines 23-23:
import androidx.camera.core.impl.r0_2;


// first commit, lines 30-36:
import app.camera.ModuleEntry;
import app.camera.ViewCallbacks;
import app.camera.ViewModifier;
import app.cameracompat.CameraCharacteristicsWrapper;
import app.cameracompat.CameraDeviceApi24;
import app.cameracompat.CameraDeviceApi28;
import app.cameracompat.HandlerHolder;


// first commit, lines 38-39:
import app.concurrent.FutureCallback;
import app.coroutines.ContinuationImpl;


// first commit, lines 54-56 (the last one pointed at app.extractor since):
import app.json.ReflectionException;
import app.lifecycle.LifecycleCallbacks;
import app.extractor.ModuleLoader;


// first commit, lines 62-62:
import app.provider.SessionProvider;


// first commit, lines 65-65:
import app.reflection.ConstructorHelper;


// first commit, lines 68-69:
import app.server.ServerStatus;
import app.session.SessionKey;


// first commit, lines 78-79:
import app.util2.AppHelper;
import app.util2.BindTarget;


// first commit, lines 129-136:
    /**
     * tagBundle is not kept; only the capture result becomes the target read by the camera
     * metadata getters.
     */
    public ExpenseCallbackHandler(TagBundle tagBundle, TotalCaptureResult totalCaptureResult) {
        this.type = 13;
        this.target = totalCaptureResult;
    }


// first commit, lines 138-152:
    public ExpenseCallbackHandler(CameraDevice cameraDevice, Handler handler) {
        this.type = 22;
        // From API 28 the wrapper gets no handler holder; older levels pass the handler inside a
        // HandlerHolder to CameraDeviceApi24.
        if (Build.VERSION.SDK_INT >= 28) {
            // Throws NullPointerException at once on a null camera device, before any wrapper is
            // built.
            cameraDevice.getClass();
            this.target = new CameraDeviceApi28(cameraDevice, null);
            return;
        }
        HandlerHolder handlerHolder = new HandlerHolder();
        handlerHolder.handler = handler;
        this.target = new CameraDeviceApi24(cameraDevice, handlerHolder);
    }


// first commit, lines 154-159:
    public ExpenseCallbackHandler(Notification notification) {
        this.type = 1;
        // Throws NullPointerException at once on a null notification instead of storing null.
        notification.getClass();
        this.target = notification;
    }


// first commit, lines 260-287:
    @Override
    public final CameraCaptureMetaData.AfState getAfState() {
        // A missing key maps to UNKNOWN, as does any value above 6.
        Integer num = ((TotalCaptureResult) this.target).get(CaptureResult.CONTROL_AF_STATE);
        if (num == null) {
            return CameraCaptureMetaData.AfState.UNKNOWN;
        }
        switch (num.intValue()) {
            case 0:
                return CameraCaptureMetaData.AfState.INACTIVE;
            // Both scan states map to SCANNING, so callers can't tell passive from active
            // scanning.
            case 1:
            case 3:
                return CameraCaptureMetaData.AfState.SCANNING;
            case 2:
                return CameraCaptureMetaData.AfState.PASSIVE_FOCUSED;
            case 4:
                return CameraCaptureMetaData.AfState.LOCKED_FOCUSED;
            case 5:
                return CameraCaptureMetaData.AfState.LOCKED_NOT_FOCUSED;
            case 6:
                return CameraCaptureMetaData.AfState.PASSIVE_NOT_FOCUSED;
            default:
                int sdkInt = Build.VERSION.SDK_INT;
                return CameraCaptureMetaData.AfState.UNKNOWN;
        }
    }


// first commit, lines 362-366:
    @Override
    public final Object createSessionKey() {
        a0_2 groupInfo = (a0_2) this.target;
        return new SessionKey((ServerStatus) groupInfo.c, (BrowserCallbacks) groupInfo.d);
    }


// first commit, lines 368-370:
    @Override
    public final void onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
    }


// first commit, lines 372-380:
    @Override
    public final long getTimestamp() {
        // -1 signals that the result carries no sensor timestamp.
        Long timestamp = ((TotalCaptureResult) this.target).get(CaptureResult.SENSOR_TIMESTAMP);
        if (timestamp == null) {
            return -1L;
        }
        return timestamp.longValue();
    }


// first commit, lines 382-393:
    @Override
    public final boolean closeDrawerView(View view) {
        // Returns true only when the last drawer call has run; on false the drawer is left
        // untouched.
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // lock mode 2 keeps the drawer open
        if (!DrawerLayout.k(view) || drawerLayout.g(view) == 2) {
            return false;
        }
        drawerLayout.b(view, true);
        return true;
    }


// first commit, lines 395-407:
    @Override
    public final float getMaxZoom() {
        // The key may be missing or below 1.0; both yield 1.0, so a value of 0.8 or null gives
        // 1.0, matching getMinZoom.
        Float f = (Float) ((CameraCharacteristicsWrapper) this.target).getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (f == null) {
            return 1.0f;
        }
        if (f.floatValue() < 1.0f) {
            return 1.0f;
        }
        return f.floatValue();
    }


// first commit, lines 409-412:
    @Override
    public final float getMinZoom() {
        return 1.0f;
    }


// first commit, lines 539-541:
    @Override
    public final void onBind(BindTarget bindTarget) {
    }


// first commit, lines 559-581:
    @Override
    public final CameraCaptureMetaData.AwbState getAwbState() {
        Integer num = ((TotalCaptureResult) this.target).get(CaptureResult.CONTROL_AWB_STATE);
        if (num == null) {
            return CameraCaptureMetaData.AwbState.UNKNOWN;
        }
        int intValue = num.intValue();
        // Any value above 3 maps to UNKNOWN.
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        return CameraCaptureMetaData.AwbState.UNKNOWN;
                    }
                    return CameraCaptureMetaData.AwbState.LOCKED;
                }
                return CameraCaptureMetaData.AwbState.CONVERGED;
            }
            return CameraCaptureMetaData.AwbState.METERING;
        }
        return CameraCaptureMetaData.AwbState.INACTIVE;
    }


// first commit, lines 588-590:
    @Override
    public final void onStart() {
    }


// first commit, lines 592-594:
    @Override
    public final void onStop() {
    }


// first commit, lines 596-614:
    @Override
    public final void onComplete(Task task) {
        // A failure is checked first, then cancellation; only a task with neither resumes with its
        // result.
        ContinuationImpl continuation = (ContinuationImpl) this.target;
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                continuation.cancel(null);
                return;
            } else {
                int resultTag = Result.b;
                continuation.resumeWith(task.getResult());
                return;
            }
        }
        int resultTag = Result.b;
        continuation.resumeWith(ResultKt.createFailure(exception));
    }


// first commit, lines 616-659:
    @Override
    public final void onFailure(Throwable throwable) {
        // This entry's pending callbacks are drained under its own lock and the list is set to
        // null, so a later drain finds nothing. release is called outside the lock.
        ModuleEntry moduleEntry = (ModuleEntry) this.target;
        synchronized (moduleEntry.lock) {
            List list = moduleEntry.pending;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((r0_2) it.next()).b();
                }
                moduleEntry.pending = null;
            }
        }
        moduleEntry.releaser.release();
        ViewModifier viewModifier = moduleEntry.registry;
        // The entry itself is not released twice: the loop breaks when it reaches it, and entries
        // after it are not touched.
        Iterator it2 = viewModifier.snapshot().iterator();
        // release every entry registered before this one
        while (it2.hasNext()) {
            ModuleEntry moduleEntry2 = (ModuleEntry) it2.next();
            if (moduleEntry2 != moduleEntry) {
                synchronized (moduleEntry2.lock) {
                    List list2 = moduleEntry2.pending;
                    if (list2 != null) {
                        Iterator it3 = list2.iterator();
                        while (it3.hasNext()) {
                            ((r0_2) it3.next()).b();
                        }
                        moduleEntry2.pending = null;
                    }
                }
                moduleEntry2.releaser.release();
            } else {
                break;
            }
        }
        // Removal from the registry comes last, under setLock, after all releases.
        synchronized (viewModifier.setLock) {
            ((LinkedHashSet) viewModifier.entries).remove(moduleEntry);
        }
    }


// first commit, lines 661-663:
    @Override
    public final void onSuccess(Object result) {
    }


// first commit, lines 700-728:
    @Override
    public final CameraCaptureMetaData.AeState getAeState() {
        Integer num = ((TotalCaptureResult) this.target).get(CaptureResult.CONTROL_AE_STATE);
        if (num == null) {
            return CameraCaptureMetaData.AeState.UNKNOWN;
        }
        int intValue = num.intValue();
        // 1 and 5 both reach SEARCHING through the shared path below; any value above 5 maps to
        // UNKNOWN.
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue == 2) {
                    return CameraCaptureMetaData.AeState.CONVERGED;
                }
                if (intValue == 3) {
                    return CameraCaptureMetaData.AeState.LOCKED;
                }
                if (intValue == 4) {
                    return CameraCaptureMetaData.AeState.FLASH_REQUIRED;
                }
                if (intValue != 5) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    return CameraCaptureMetaData.AeState.UNKNOWN;
                }
            }
            return CameraCaptureMetaData.AeState.SEARCHING;
        }
        return CameraCaptureMetaData.AeState.INACTIVE;
    }


// first commit, lines 804-838:
    @Override
    public final Object constructNewInstance() {
        // Type 27 builds an empty EnumSet from the target's generic type; any other type calls the
        // target's no-argument constructor.
        switch (this.type) {
            case 27: {
                Type enumSetType = (Type) this.target;
                // A raw EnumSet, or an element type that is not a Class such as a type variable,
                // gives no enum class and is rejected.
                if (enumSetType instanceof ParameterizedType) {
                    Type elementType = ((ParameterizedType) enumSetType).getActualTypeArguments()[0];
                    if (elementType instanceof Class) {
                        return EnumSet.noneOf((Class) elementType);
                    }
                    throw new ReflectionException("Invalid EnumSet type: ".concat(enumSetType.toString()));
                }
                throw new ReflectionException("Invalid EnumSet type: ".concat(enumSetType.toString()));
            }
            default: {
                Constructor constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ConstructorHelper.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // The cause passed on is the constructor's own exception, not the reflection
                    // wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + ConstructorHelper.describe(constructor) + "' with no args", e2.getCause());
                } catch (IllegalAccessException e3) {
                    AppHelper appHelper = ConstructorHelper.logger;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                }
            }
        }
    }


// first commit, lines 885-889:
    @Override
    public final CaptureResult getCaptureResult() {
        // Valid only when target was set by the TotalCaptureResult constructor.
        return (TotalCaptureResult) this.target;
    }
