package z6

// The first commit's s_2.kt held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 79-117:
    open fun getViewHorizontalDragRange(child: View): Int {
        return 0
    }

    open fun getViewVerticalDragRange(): Int {
        return 0
    }

    open fun isManifestParsingEnabled(): Boolean {
        // Every subclass except GlideModuleImpl keeps manifest parsing enabled.
        return this !is GlideModuleImpl
    }

    open fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {}

    open fun onDragStopped() {}

    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    open fun registerComponents(
        context: Context,
        glide: com.bumptech.glide.c_2,
        registry: com.bumptech.glide.k_2,
    ) {}

    open fun applyOptions(context: Context, builder: com.bumptech.glide.f_2) {}

    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    abstract fun clampViewPositionVertical(child: View, top: Int): Int


// first commit, lines 119-145:
        /**
         * Returns the platform emoji consistency set, or an empty set when it is unavailable
         * or contains anything other than code point arrays.
         */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<IntArray> {
            return try {
                // The class is looked up by reflection. A platform without it, a null result, or
                // any reflection failure yields an empty set.
                val textCls = Class.forName("android.text.EmojiConsistency")
                val result = textCls.getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return emptySet()
                val set = result as Set<*>
                // A single element that is not an IntArray rejects the whole set rather than being
                // filtered out.
                for (item in set) {
                    if (item !is IntArray) {
                        return emptySet()
                    }
                }
                @Suppress("UNCHECKED_CAST")
                set as Set<IntArray>
            } catch (t: Throwable) {
                emptySet()
            }
        }


// first commit, lines 164-194:
        @JvmStatic
        @Throws(IOException::class)
        fun getImageType(
            parsers: ArrayList<*>,
            data: ByteBuffer?,
        ): ImageType {
            // A null buffer returns UNKNOWN without consulting any parser.
            if (data == null) {
                return ImageType.UNKNOWN
            }

            for (i in 0 until parsers.size) {
                val parser = parsers[i] as u7.f_2
                val type: ImageType
                // The position is restored in finally, so each parser, and a caller after a parser
                // throws, sees the buffer from offset 0. The call goes through Buffer so it binds
                // to Buffer.position(int), which every runtime has, rather than to a ByteBuffer
                // override some runtimes lack. The first non-UNKNOWN answer wins. Every element
                // must be a u7.f_2, or the cast throws.
                type = try {
                    parser.a(data)
                } finally {
                    (data as Buffer).position(0) // rewind the buffer for the next parser
                }
                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }


// first commit, lines 224-302:
        /**
         * Returns true when the system font scale is 1.3 or larger.
         */
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            // The comparison is inclusive: a scale of exactly 1.3 counts as large.
            return context.resources.configuration.fontScale >= 1.3f
        }

        /**
         * return true if the current thread is main thread
         */
        @JvmStatic
        fun isMainThread(): Boolean {
            return Looper.getMainLooper().thread == Thread.currentThread()
        }

        /**
         * Moves the WorkManager database and its extra files into the no-backup directory.
         *
         * @param context The {@link Context} to use.
         */
        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Nothing happens unless the database still exists in the default database directory.
            val oldDatabase = context.getDatabasePath("androidx.work.workdb")
            if (oldDatabase.exists()) {
                y6.k_2.b()
                val workDatabase = context.getDatabasePath("androidx.work.workdb")
                val database2Space = context.noBackupFilesDir
                val database2 = File(database2Space, "androidx.work.workdb")
                // adding all possible db related file variants
                val databaseFileMap: MutableMap<File, File> =
                    p_2.a
                        .associate { suffix: String ->
                            File(workDatabase.path + suffix) to File(database2.path + suffix)
                        }
                        .toMutableMap()
                // add main workDatabase File to File map
                databaseFileMap.put(workDatabase, database2)
                // associate and toMutableMap keep insertion order, so the suffixed files are moved
                // before the main database file, which was put in last. Each file missing at the
                // old path is skipped on its own.
                for (entry in databaseFileMap.entries) {
                    val oldFile = entry.key
                    if (!oldFile.exists()) {
                        continue
                    }
                    val newFile = entry.value
                    if (newFile.exists()) {
                        y6.k_2.b()
                    }
                    oldFile.renameTo(newFile)
                    y6.k_2.b()
                }
            }
        }

        /**
         * Walks up the parents of the view when the editor has no hint text.
         *
         * @param outAttrs
         * @param ic
         * @param v
         */
        @JvmStatic
        fun walkUpParents(
            outAttrs: EditorInfo,
            ic: InputConnection?,
            v: TextView,
        ) {
            if (ic != null && outAttrs.hintText == null) {
                var p = v.parent
                while (p is View) {
                    p = p.parent
                }
            }
        }


// first commit, lines 319-339:
        @JvmStatic
        fun runOnMainThread(r: Runnable) {
            if (isMainThread()) {
                r.run()
            } else {
                // Off the main thread, r is posted, so this call returns before r runs. On the
                // main thread, r runs immediately and synchronously.
                val handler = Handler(Looper.getMainLooper())
                val posted = handler.post(r)
                z1.d_2.g(posted, "Unable to post to main thread")
            }
        }

        @JvmStatic
        fun setButtonTint(
            button: CompoundButton,
            buttonTintList: ColorStateList,
        ) {
            g2.c_2.c(button, buttonTintList)
        }


// first commit, lines 492-533:
        /**
         * Sums the elevation of all parents and applies it to the drawable.
         *
         * @param v
         * @param aux
         */
        @JvmStatic
        fun updateBackgroundOffset(
            v: View,
            aux: va.j_2,
        ) {
            val interpolationListener = aux.a.b
            // Nothing is computed unless aux.a.b exists and its a flag is true.
            if (interpolationListener == null || !interpolationListener.a) {
                return
            }
            var elevation = 0f
            var parent = v.parent
            while (parent is View) {
                val pv = parent as View
                // Only ancestors are summed, not v itself. For two View ancestors giving 2f and 4f
                // the offset is 6f. The walk stops at the first parent that is not a View.
                elevation += v0_2.i(pv)
                parent = parent.getParent()
            }

            // aux.v() runs only when the value changes, so repeated calls on an unchanged
            // hierarchy do no further work.
            if (aux.a.l != elevation) {
                aux.a.l = elevation
                aux.v()
            }
        }

        @JvmStatic
        fun updateGroupBackgroundOffset(convertView: ViewGroup) {
            val background = convertView.background
            if (background is va.j_2) {
                updateBackgroundOffset(convertView, background)
            }
        }


// first commit, lines 1307-1341:
            for (providedIndex in providedConverters.indices.reversed()) {
                if (!usedConverters.get(providedIndex)) {
                    throw IllegalArgumentException(
                        "Unexpected type converter " + providedConverters[providedIndex] + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder."
                    )
                }
            }

            val trackers = androidx.camera.core.impl.e_2(context.applicationContext, taskExecutor)
            val processor = d_2(context.applicationContext, configuration, taskExecutor, database)
            val systemJobScheduler = c7.e_2(context, database, configuration)
            i7.g_2.a(context, SystemJobService::class.java, true)
            y6.k_2.b()
            val schedulers = listOf<f_2>(
                systemJobScheduler,
                a7.c_2(context, configuration, trackers, processor, rq.a_2(processor, taskExecutor), taskExecutor),
            )
            return q_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
        }

        @JvmStatic
        fun decodeStringWithCharset(data: ByteArray, isUtf8: Boolean, charset: Charset?): String {
            // An explicit charset wins over the isUtf8 flag. With neither, the bytes are decoded
            // as Cp437, and a runtime without that charset falls back to the platform default.
            if (charset != null) {
                return String(data, charset)
            }
            if (isUtf8) {
                return String(data, kz.b_2.b)
            }
            return try {
                java.lang.String(data, "Cp437").toString()
            } catch (e: UnsupportedEncodingException) {
                String(data, Charset.defaultCharset())
            }

// first commit, lines 1406-1490:
        /**
         * Resolves the dimension of a theme attribute when the value is an attribute reference,
         * otherwise reads it from the TypedArray.
         */
        @JvmStatic
        fun getDimensionPixelSizeAttr(
            context: Context,
            attributes: TypedArray,
            index: Int,
            defValue: Int,
        ): Int {
            val value = TypedValue()
            // TypedArray cannot read an unresolved attribute reference as a dimension, so such a
            // value is resolved against the context theme. If the theme lacks it, defValue is
            // returned. The temporary array is recycled before returning.
            return if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                val a = context.theme.obtainStyledAttributes(
                    intArrayOf(value.data),
                )
                val dimension = a.getDimensionPixelSize(0, defValue)
                a.recycle()
                dimension
            } else {
                attributes.getDimensionPixelSize(index, defValue)
            }
        }

        /**
         * Retrieves a drawable by resolving its resource id from the TypedArray, falling back to the TypedArray itself.
         */
        @JvmStatic
        fun getDrawableAttr(
            context: Context,
            attributes: TypedArray,
            index: Int,
        ): Drawable? {
            // A non-zero resource id is loaded through a.a_2.o. A missing value, id 0, or a null
            // result falls back to the TypedArray's own getDrawable.
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = a.a_2.o(context, resourceId)
                    if (drawable != null) return drawable
                }
            }
            return attributes.getDrawable(index)
        }

        /**
         * Retrieves a ColorStateList by resolving its resource id from the wrapped TypedArray, falling back to the wrapper.
         */
        @JvmStatic
        fun getColorStateListFromWrapper(context: Context, typedArrayWrapper: t5.r0_2, index: Int): ColorStateList? {
            // The wrapped object must be a TypedArray, or the cast throws. A resource id that
            // resolves to a list wins; otherwise the wrapper's z supplies the value.
            val attrs = typedArrayWrapper.c as TypedArray
            if (attrs.hasValue(index)) {
                val resourceId = attrs.getResourceId(index, 0)
                if (resourceId != 0) {
                    val value = n1.h_2.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return typedArrayWrapper.z(index)
        }

        @JvmStatic
        fun getColorStateListFromArray(context: Context, tv: TypedArray, p: Int): ColorStateList? {
            // Same order as above: a resolvable resource id first, then the TypedArray's own
            // getColorStateList.
            if (tv.hasValue(p)) {
                val resourceId = tv.getResourceId(p, 0)
                if (resourceId != 0) {
                    val value =
                        n1.h_2.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return tv.getColorStateList(p)
        }


// first commit, lines 1742-1798:
        @JvmStatic
        @Throws(IOException::class)
        fun getOrientation(parsers: ArrayList<*>, stream: InputStream?, arrayPool: gd.c_2): Int {
            var input = stream ?: return -1
            // Each parser has to be rerun from the start, which needs mark and reset. A stream
            // without mark support is therefore wrapped in d8.z_2, and from here on it is read
            // only through that wrapper.
            if (!input.markSupported()) {
                input = d8.z_2(input, arrayPool)
            }
            // 5242880 is 5 * 1024 * 1024, a 5 MiB read limit. A parser that reads past it may
            // invalidate the mark, and the reset in finally can then throw instead of rewinding.
            input.mark(5242880)
            for (i in 0 until parsers.size) {
                val parser = parsers[i] as u7.f_2
                val orientation: Int
                // Reset runs in finally, so every parser starts from the marked position, and so
                // does the caller after a parser throws. The first result other than -1 wins, so
                // list order is the priority order. An empty list or a null stream gives -1.
                orientation = try {
                    parser.d(input, arrayPool)
                } finally {
                    input.reset()
                }
                if (orientation != -1) {
                    return orientation
                }
            }
            return -1
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getImageTypeFromStream(parsers: ArrayList<*>, stream: InputStream?, arrayPool: gd.c_2): ImageType {
            var input = stream ?: return ImageType.UNKNOWN
            if (!input.markSupported()) {
                input = d8.z_2(input, arrayPool)
            }
            // The same 5 MiB mark limit applies here: a parser must read less than that, or the
            // reset after it can fail.
            input.mark(5242880)
            for (i in 0 until parsers.size) {
                val parser = parsers[i] as u7.f_2
                val type: ImageType
                // Each parser gets the stream rewound to the mark in finally. The first answer
                // other than UNKNOWN is returned, so earlier parsers take precedence.
                type = try {
                    parser.c(input)
                } finally {
                    input.reset()
                }
                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }
