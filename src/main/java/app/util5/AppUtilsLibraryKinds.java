package app.util5;

// The first commit's AppUtils.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 181-193:
    public static final void awaitSuspend(SendTarget target, Object value) {
        // The non-blocking send is tried first. Only when it reports a failure does the call block
        // until the value is sent. The blocking result is not used.
        Object result = ((ChannelOwner) target).channel.trySend(value);
        if (!(result instanceof SendFailure)) {
            Unit unit = (Unit) result;
            Unit unit2 = Unit.INSTANCE;
        } else {
            Object cause = ((SendResult) Blocking.run(new BlockingSend(target, value, null))).value;
        }
    }



// first commit, lines 299-321:
    public static DataRequest buildHttpResponse(MediaRepresentation representation, String str, RangedLocation range, int setCacheControl) {
        DataRequestBuilder responseBuilder = new DataRequestBuilder();
        responseBuilder.httpMethod = 1;
        responseBuilder.httpRequestHeaders = Collections.emptyMap();
        // The -1 length is replaced by range.length just below, and the header map is replaced by
        // ImmutableMaps.EMPTY before build.
        responseBuilder.length = -1L;
        responseBuilder.uri = Assert.resolveUri(str, range.reference);
        responseBuilder.position = range.start;
        responseBuilder.length = range.length;
        String str2 = representation.getCacheKey();
        if (str2 == null) {
            // With no cache key on the representation, the first base URL resolved against the
            // range reference becomes the key, so baseUrls must not be empty in that case.
            str2 = Assert.resolveUri(((BaseUrlEntry) representation.baseUrls.get(0)).url, range.reference).toString();
        }
        responseBuilder.key = str2;
        responseBuilder.flags = setCacheControl;
        responseBuilder.httpRequestHeaders = ImmutableMaps.EMPTY;
        return responseBuilder.build();
    }



// first commit, lines 443-469:
    public static Context createLocalizedContext(Context context) {
        final Context applicationContext0 = context.getApplicationContext();
        Context applicationContext = applicationContext0;
        final boolean isPostLocaleSdk = Build.VERSION.SDK_INT >= 30;

        // The application context is adjusted to the caller's display first and then given the
        // caller's tag, so the result carries both. When nothing differs, the application context
        // itself is returned.
        if (Build.VERSION.SDK_INT >= 34) {
            int contextDisplay = g0_2.c(context);
            int appDisplay = g0_2.c(applicationContext);
            if (contextDisplay != appDisplay) {
                applicationContext = g0_2.a(contextDisplay, applicationContext);
            }
        }

        if (isPostLocaleSdk) {
            String contextLocale = ContextTags.getTag(context);
            String appContextLocale = ContextTags.getTag(applicationContext);
            if (!Objects.equals(contextLocale, appContextLocale)) {
                applicationContext = ContextTags.createTaggedContext(applicationContext, contextLocale);
            }
        }
        return applicationContext;
    }



// first commit, lines 1075-1098:
    public static boolean isFlashAvailable(final CallbackHandler callbackHandler) {
        Boolean available;
        try {
            available = (Boolean) ((CharacteristicsWrapper) callbackHandler.target).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (final BufferUnderflowException e) {
            final String MANUFACTURER = Build.MANUFACTURER;
            final String MODEL = Build.MODEL;
            if (DeviceQuirkRegistry.instance.get(FlashAvailabilityBufferUnderflowQuirk.class) != null) {
                String.format("Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].", MANUFACTURER, MODEL, Build.VERSION.SDK_INT);
            } else {
                String.format("Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.", MANUFACTURER, MODEL, Build.VERSION.SDK_INT);
            }
            available = false; // default to false when exception thrown.
        }

        // A missing characteristic counts as no flash, the same as the known exception above.
        if (available == null) {
            int sdkInt = Build.VERSION.SDK_INT;
        }

        return available != null ? available : false;
    }


