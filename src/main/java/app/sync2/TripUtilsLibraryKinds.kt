package app.sync2

// The first commit's TripUtils.kt held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 1126-1155:
    // With no existing result, a single key returns that item itself, possibly null, and two or
    // more keys merge into a new container. An empty or null key array with no result returns
    // null. With an existing result, the items are merged into it.
    fun combineItemsByKeys(
      result: m5.g_2?,
      keys: Array<String>?,
      items: Map<*, *>,
    ): m5.g_2? {
      var result = result
      if (result == null) {
        if (keys == null) {
          return null
        } else if (keys.size == 1) {
          return items.get(keys[0]) as m5.g_2?
        } else if (keys.size > 1) {
          result = m5.g_2()
          for (key in keys) {
            result.a(items.get(key) as m5.g_2?)
          }
        }
      } else if (keys != null && keys.size == 1) {
        result.a(items.get(keys[0]) as m5.g_2?)
      } else if (keys != null && keys.size > 1) {
        for (key in keys) {
          result.a(items.get(key) as m5.g_2?)
        }
      }
      return result
    }


// first commit, lines 1644-1805:

    fun applyCameraOptions(
      captureConfigBuilder: CaptureRequest.Builder,
      options: n1_2,
    ) {
      val config = b0.f_2.d(options).c()
      @Suppress("UNCHECKED_CAST")
      for (option in config.e() as Set<androidx.camera.core.impl.c_2>) {
        @Suppress("UNCHECKED_CAST") val key =
          option.c as CaptureRequest.Key<Any>
        // A value the builder rejects is skipped, so the remaining options are still applied.
        try {
          captureConfigBuilder.set(key, config.d(option))
        } catch (valueError: IllegalArgumentException) {
          Objects.toString(key)
        }
      }
    }

    // Returns null without a device or when there are no surfaces. Throws when a surface of the
    // config is missing from the map.
    @Throws(CameraAccessException::class)
    fun buildCaptureRequest(
      captureConfig: androidx.camera.core.impl.k0_2,
      cameraDevice: CameraDevice?,
      configuredSurfaceMap: HashMap<r0_2?, Surface?>,
      isPreview: Boolean,
      opts: z.a_2?,
    ): CaptureRequest? {
      if (cameraDevice == null) {
        return null
      }
      val captureConfigSurfaces: List<r0_2> = Collections.unmodifiableList(captureConfig.a)
      val surfaceList = ArrayList<Surface>()
      for (deferrableSurface in captureConfigSurfaces) {
        val surface = configuredSurfaceMap.get(deferrableSurface)
        if (surface != null) {
          surfaceList.add(surface)
        } else {
          throw IllegalArgumentException("DeferrableSurface not in configuredSurfaceMap")
        }
      }
      if (surfaceList.isEmpty()) {
        return null
      }
      val captureRequestBuilder: CaptureRequest.Builder
      val template = captureConfig.c
      val captureResult = captureConfig.g
      // Template 5 builds a reprocess request when a TotalCaptureResult is present. Without one,
      // it falls back to template 1 when previewing and 2 otherwise. Other templates are used as
      // they are.
      if (template == 5 &&
        captureResult != null &&
        captureResult.y() is TotalCaptureResult
      ) {
        val totalCaptureResult = captureResult.y() as TotalCaptureResult
        captureRequestBuilder = cameraDevice.createReprocessCaptureRequest(totalCaptureResult)
      } else if (template == 5) {
        captureRequestBuilder = cameraDevice.createCaptureRequest(if (isPreview) (1) else (2))
      } else {
        captureRequestBuilder = cameraDevice.createCaptureRequest(template)
      }
      applyCaptureIntent(captureRequestBuilder, template, opts)
      val implementationOptions = captureConfig.b
      var fpsValue: Any? = androidx.camera.core.impl.h_2.f
      try {
        fpsValue = implementationOptions.d(androidx.camera.core.impl.k0_2.j)
      } catch (e: IllegalArgumentException) {
      }
      val fpsRange = Objects.requireNonNull(fpsValue as Range<*>?)
      var targetFpsValue: Any? = androidx.camera.core.impl.h_2.f
      if (fpsRange != targetFpsValue) {
        try {
          targetFpsValue = implementationOptions.d(androidx.camera.core.impl.k0_2.j)
        } catch (e: IllegalArgumentException) {
        }
        @Suppress("UNCHECKED_CAST")
        val targetFpsRange = Objects.requireNonNull(targetFpsValue as Range<Int>?)
        captureRequestBuilder.set(
          CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
          targetFpsRange,
        )
      }
      // A value of 1 from either a() or b() takes precedence and sets mode 0.
      if (captureConfig.a() == 1 || captureConfig.b() == 1) {
        captureRequestBuilder.set(
          CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
          0,
        )
      } else if (captureConfig.a() == 2) {
        captureRequestBuilder.set(
          CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
          2,
        )
      } else if (captureConfig.b() == 2) {
        captureRequestBuilder.set(
          CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
          1,
        )
      }

      if (implementationOptions.a.containsKey(
          androidx.camera.core.impl.k0_2.h,
        )
      ) {
        val orientation =
          implementationOptions.d(androidx.camera.core.impl.k0_2.h) as Int
        captureRequestBuilder.set(
          CaptureRequest.JPEG_ORIENTATION,
          orientation,
        )
      }

      if (implementationOptions.a.containsKey(
          androidx.camera.core.impl.k0_2.i,
        )
      ) {
        // JPEG_QUALITY takes a Byte, so the stored Int is narrowed.
        val jpegQuality =
          implementationOptions.d(androidx.camera.core.impl.k0_2.i) as Int
        captureRequestBuilder.set(
          CaptureRequest.JPEG_QUALITY,
          jpegQuality.toByte(),
        )
      }

      applyCameraOptions(captureRequestBuilder, implementationOptions)
      for (surface in surfaceList) {
        captureRequestBuilder.addTarget(surface)
      }
      captureRequestBuilder.setTag(captureConfig.f)
      return captureRequestBuilder.build()
    }

    // opts must be non-null in every branch. Template 3 with opts.a sets intent 1, and template 4
    // with opts.b sets intent 2. Otherwise nothing is set.
    fun applyCaptureIntent(
      captureRequestBuilder: CaptureRequest.Builder,
      template: Int,
      opts: z.a_2?,
    ) {
      val captureIntentMap: Map<CaptureRequest.Key<Int>, Int>
      if (template == 3 && opts!!.a) {
        val intentMap = HashMap<CaptureRequest.Key<Int>, Int>()
        intentMap[CaptureRequest.CONTROL_CAPTURE_INTENT] = 1
        captureIntentMap = Collections.unmodifiableMap(intentMap)
      } else if (template == 4) {
        if (opts!!.b) {
          val intentMap = HashMap<CaptureRequest.Key<Int>, Int>()
          intentMap[CaptureRequest.CONTROL_CAPTURE_INTENT] = 2
          captureIntentMap = Collections.unmodifiableMap(intentMap)
        } else {
          captureIntentMap = Collections.emptyMap()
        }
      } else {
        opts!!
        captureIntentMap = Collections.emptyMap()
      }
      for ((key, value) in captureIntentMap) {
        captureRequestBuilder.set(key, value)
      }
    }
