package helpers

// The first commit's AppUtils.kt held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 279-378:
        @JvmStatic
        fun parseCacheEntry(networkResponse: NetworkResponse): CacheEntry? {
            val now = System.currentTimeMillis()
            // A response without a header map is never cached.
            val headers = networkResponse.headers ?: return null

            // A missing or unparseable Date header gives 0, which also disables the Expires-based
            // branch below.
            val serverDate = (headers["Date"] as String?)?.let { parseHttpDate(it) } ?: 0L
            val cacheControl = headers["Cache-Control"] as String?

            var maxAge = 0L
            var staleWhileRevalidate = 0L
            var mustRevalidate = false
            var hasCacheControl = false

            if (cacheControl != null) {
                for (token in cacheControl.split(",")) {
                    val piece = token.trim()
                    when {
                        // A no-cache or no-store response yields no entry at all, so nothing is
                        // cached.
                        piece == "no-cache" || piece == "no-store" -> return null
                        piece.startsWith("max-age=") -> {
                            try {
                                // 8 is the length of "max-age=". A malformed number is ignored and
                                // leaves the previous value, which starts at 0.
                                maxAge = piece.substring(8).toLong()
                            } catch (e: Exception) {
                            }
                        }
                        piece.startsWith("stale-while-revalidate=") -> {
                            try {
                                // 23 is the length of "stale-while-revalidate=".
                                staleWhileRevalidate = piece.substring(23).toLong()
                            } catch (e: Exception) {
                            }
                        }
                        piece == "must-revalidate" || piece == "proxy-revalidate" -> {
                            mustRevalidate = true
                        }
                    }
                }
                // Any Cache-Control header, even one with no max-age, takes precedence over
                // Expires. Without max-age, maxAge stays 0 and the entry is soft-expired at once.
                hasCacheControl = true
            }

            val expires = (headers["Expires"] as String?)?.let { parseHttpDate(it) } ?: 0L
            val lastModified = (headers["Last-Modified"] as String?)?.let { parseHttpDate(it) } ?: 0L
            val eTag = headers["ETag"] as String?

            var softExpire = 0L
            var finalExpire = 0L

            if (hasCacheControl) {
                softExpire = now + maxAge * 1000
                // For example, max-age=60 with stale-while-revalidate=30 gives softTtl = now +
                // 60000 and ttl = now + 90000. With must-revalidate, no stale window is allowed.
                finalExpire = if (mustRevalidate) softExpire else staleWhileRevalidate * 1000 + softExpire
            } else if (serverDate > 0 && expires >= serverDate) {
                // Only the Expires minus Date difference is used, measured from the local clock,
                // so skew between the server and device clocks does not shift the expiry.
                softExpire = now + (expires - serverDate)
                finalExpire = softExpire
            }

            val entry = CacheEntry()
            entry.data = networkResponse.data
            entry.etag = eTag
            entry.softTtl = softExpire
            entry.ttl = finalExpire
            entry.serverDate = serverDate
            entry.lastModified = lastModified
            entry.responseHeaders = headers
            entry.allResponseHeaders = networkResponse.allHeaders

            return entry
        }

        @JvmStatic
        fun parseHttpDate(dateStr: String): Long {
            try {
                // This is the RFC 1123 HTTP date form. Locale.US keeps day and month names parsing
                // the same on devices with any default locale.
                val formatter = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                formatter.timeZone = TimeZone.getTimeZone("GMT")
                return formatter.parse(dateStr)!!.time
            } catch (e: ParseException) {
                // "0" and "-1" are commonly sent in Expires to mean already expired, so they are
                // logged at debug level only. Every parse failure returns 0.
                if (dateStr == "0" || dateStr == "-1") {
                    NetworkLog.debug("Unable to parse dateStr: %s, falling back to 0", dateStr)
                } else {
                    NetworkLog.error("Unable to parse dateStr: %s, falling back to 0", dateStr)
                }
                return 0L
            }
        }


// first commit, lines 397-405:
        @JvmStatic
        fun getMimeType(input: MediaRequest): String? =
            when (input) {
                is Defaults -> "image/*"
                is VideoRequest -> "video/*"
                is SingleMimeRequest -> null
                else -> throw NoWhenBranchMatchedException()
            }


// first commit, lines 413-480:
        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            l3_2.a(view, text)
        }

        // Applies an interpolated custom attribute to the view through its "set<Name>" setter
        @JvmStatic
        fun setInterpolatedValue(attribute: CustomAttribute, view: View, values: FloatArray) {
            val viewClass = view.javaClass
            // The setter is looked up by name with getMethod, so it must be public and take
            // exactly int, float, boolean or Drawable.
            val methodName = "set" + attribute.name
            try {
                when (attribute.type) {
                    AttributeType.INT_TYPE -> {
                        // The float is truncated toward zero, so 2.9 sets 2.
                        viewClass.getMethod(methodName, Int::class.javaPrimitiveType).invoke(view, values[0].toInt())
                    }
                    AttributeType.FLOAT_TYPE -> {
                        viewClass.getMethod(methodName, Float::class.javaPrimitiveType).invoke(view, values[0])
                    }
                    AttributeType.COLOR_DRAWABLE_TYPE -> {
                        val method = viewClass.getMethod(methodName, Drawable::class.java)
                        // Converts the linear channel values back to gamma-encoded 0..255
                        val red = clampColor((Math.pow(values[0].toDouble(), 0.45454545454545453).toFloat() * 255.0f).toInt())
                        val green = clampColor((Math.pow(values[1].toDouble(), 0.45454545454545453).toFloat() * 255.0f).toInt())
                        val blue = clampColor((Math.pow(values[2].toDouble(), 0.45454545454545453).toFloat() * 255.0f).toInt())
                        // The channels are packed as ARGB, with alpha in the top byte.
                        val color = (clampColor((values[3] * 255.0f).toInt()) shl 24) or (red shl 16) or (green shl 8) or blue
                        val drawable = ColorDrawable()
                        drawable.color = color
                        method.invoke(view, drawable)
                    }
                    AttributeType.COLOR_TYPE -> {
                        val method = viewClass.getMethod(methodName, Int::class.javaPrimitiveType)
                        // Channel values are linear in 0..1 and are raised to 1/2.2 before scaling
                        // to 0..255. For example, 0.5 becomes about 0.730 and then 186, and values
                        // above 1 are clamped to 255.
                        val red = clampColor((Math.pow(values[0].toDouble(), 0.45454545454545453).toFloat() * 255.0f).toInt())
                        val green = clampColor((Math.pow(values[1].toDouble(), 0.45454545454545453).toFloat() * 255.0f).toInt())
                        val blue = clampColor((Math.pow(values[2].toDouble(), 0.45454545454545453).toFloat() * 255.0f).toInt())
                        // Alpha is scaled linearly with no gamma step, so 0.5 gives 127. Colour
                        // types need at least four entries in values.
                        val color = (clampColor((values[3] * 255.0f).toInt()) shl 24) or (red shl 16) or (green shl 8) or blue
                        method.invoke(view, color)
                    }
                    AttributeType.STRING_TYPE -> throw RuntimeException("unable to interpolate strings " + attribute.name)
                    AttributeType.BOOLEAN_TYPE -> {
                        // Values above 0.5 set true, and 0.5 itself sets false.
                        viewClass.getMethod(methodName, Boolean::class.javaPrimitiveType).invoke(view, values[0] > 0.5f)
                    }
                    AttributeType.DIMENSION_TYPE -> {
                        viewClass.getMethod(methodName, Float::class.javaPrimitiveType).invoke(view, values[0])
                    }
                    else -> {
                    }
                }
            } catch (e: NoSuchMethodException) {
                // Reflection lookup and invocation failures are not rethrown. A String attribute
                // still throws RuntimeException.
                TravelHelpers.logMissingSetter(view)
            } catch (e: IllegalAccessException) {
                TravelHelpers.logMissingSetter(view)
            } catch (e: InvocationTargetException) {
                TravelHelpers.logMissingSetter(view)
            }
        }


// first commit, lines 580-597:
        @JvmStatic
        fun encodeChars(value: CharArray, isUTF8: Boolean): ByteArray {
            if (isUTF8) {
                try {
                    val buf01 = ZipCharsets.utf8.encode(CharBuffer.wrap(value))
                    // The encoded buffer starts at 0 and its limit is the byte count, so the array
                    // is sized exactly.
                    val bytearr = ByteArray(buf01.limit())
                    buf01.get(bytearr)
                    return bytearr
                } catch (e: Exception) {
                }
            }
            // The fallback keeps only the low 8 bits of each char, so characters above U+00FF lose
            // data. For example, 'é' becomes the single byte E9, where UTF-8 gives C3 A9.
            return ByteArray(value.size) { idx -> value[idx].code.toByte() }
        }


// first commit, lines 621-703:
        // Finds the 'meta' table of the font and reads the emoji metadata entry stored in it
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(buf: MappedByteBuffer): MetadataTable {
            val bodyBuffer = buf.duplicate()
            bodyBuffer.order(ByteOrder.BIG_ENDIAN)

            // This skips the 4-byte sfnt version so the next short is the table count.
            bodyBuffer.position(bodyBuffer.position() + 4)
            val numberOfEntries = 65535 and bodyBuffer.short.toInt()

            // More than 100 table records is treated as data that is not a font, so the loop over
            // garbage is never entered.
            if (numberOfEntries > 100) throw IOException("Cannot read metadata.")

            // This skips searchRange, entrySelector and rangeShift (three shorts) to reach the
            // first table record.
            bodyBuffer.position(bodyBuffer.position() + 6)

            var metadataIndex = -1L
            var ix = 0
            while (ix < numberOfEntries) {
                // Each 16-byte table record is a tag, a checksum (skipped), an offset and a length
                // (skipped).
                val blockIdentifier = bodyBuffer.getInt()
                bodyBuffer.position(bodyBuffer.position() + 4)
                // The offset is read as unsigned 32-bit so values above Int.MAX_VALUE do not turn
                // negative.
                val metaPosition = 0xffffffffL and bodyBuffer.getInt().toLong()
                bodyBuffer.position(bodyBuffer.position() + 4)
                // 'meta'
                if (0x6d657461 == blockIdentifier) {
                    metadataIndex = metaPosition
                    break
                }
                ix++
            }
            if (metadataIndex != -1L) {
                val toSkip = (metadataIndex - bodyBuffer.position()).toInt()

                // Together with toSkip, this leaves the position at metadataIndex itself.
                bodyBuffer.position(bodyBuffer.position() + toSkip)
                // This skips the 'meta' header's version, flags and reserved words so the next int
                // is the data map count.
                bodyBuffer.position(bodyBuffer.position() + 12)

                val numberOfEntries2 = 0xffffffffL and bodyBuffer.int.toLong()

                var entryIndex = 0L
                while (entryIndex < numberOfEntries2) {
                    val blockIdentifier = bodyBuffer.getInt()
                    val offset = 0xffffffffL and bodyBuffer.getInt().toLong()
                    // The data length is read only to advance to the next 12-byte map record.
                    bodyBuffer.getInt()
                    // 'Emji' or 'emji'
                    if (0x456d6a69 == blockIdentifier || 0x656d6a69 == blockIdentifier) {
                        // The data map offset counts from the start of the 'meta' table, so the
                        // table's position is added back to get an absolute buffer position.
                        bodyBuffer.position((offset + metadataIndex).toInt())
                        val metadata = MetadataTable()
                        // Everything before this point is big-endian font data, but the metadata
                        // block read from here on is little-endian.
                        bodyBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        // The int at the block start is the distance to the root table, measured
                        // from the block start.
                        val rootOffset = bodyBuffer.getInt(bodyBuffer.position())
                        val tablePosition = bodyBuffer.position() + rootOffset
                        metadata.buffer = bodyBuffer
                        metadata.tablePosition = tablePosition
                        // The int stored at the table position is subtracted from that position to
                        // find the vtable. The vtable's first short is its size.
                        val vtableStart = tablePosition - bodyBuffer.getInt(tablePosition)
                        metadata.vtableStart = vtableStart
                        metadata.vtableSize = bodyBuffer.getShort(vtableStart)
                        return metadata
                    }
                    entryIndex++
                }
            }
            // This is reached when no 'meta' table exists or it has no emoji entry.
            throw IOException("Cannot read metadata.")
        }


// first commit, lines 958-969:
        @JvmStatic
        @Throws(ZipException::class)
        fun getEffectiveCompressionMethod(localHeader: LocalFileHeader): CompressionMethod {
            val compressionMethod = localHeader.compressionMethod
            // For AES entries, the local header holds a placeholder method. The real compression
            // method is read from the AES extra data record.
            if (compressionMethod != CompressionMethod.AES_INTERNAL_ONLY) return compressionMethod
            val extraDataRecord = localHeader.aesExtraDataRecord
                ?: throw ZipException("AesExtraDataRecord not present in local header for aes encrypted data")
            return extraDataRecord.compressionMethod
        }


// first commit, lines 1044-1062:
        @JvmStatic
        fun getEdgeEffectDistance(edgeEffect: EdgeEffect): Float {
            // Before API 31, edge effects report no stretch distance, so 0 is returned.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                EdgeEffectApi31.getDistance(edgeEffect)
            } else {
                0f
            }
        }

        @JvmStatic
        fun onPullDistance(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement)
            }
            // Before API 31, the whole delta is reported as consumed.
            EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement)
            return deltaDistance
        }
