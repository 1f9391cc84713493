package util

// The first commit's AppUtils.kt held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 1069-1077:
    @JvmStatic
    fun asFuture(deferred: DeferredResult): n_2 {
        return com.bumptech.glide.TripHelper.future(ResolverTask(deferred, 6))
    }

    /**
     * When the camera feature is present this returns true without asking CameraManager. Otherwise
     * at least one camera id must be listed.
     */

// first commit, lines 1866-2015:

    // Reads the mesh chunks of a raw or deflated projection box; returns null when the data is malformed.
    @JvmStatic
    fun parseMesh(input: ByteReader): ArrayList<ChunkTable>? {
        // Layout read here: a version byte that must be 0, seven skipped bytes, an encoding int,
        // then size-prefixed chunks. Any malformed chunk makes the whole call return null rather
        // than a partial list.
        var reader = input
        if (input.readUnsignedByte() != 0) {
            return null
        }
        input.skipBytes(7)
        val encoding = input.readInt()
        // This encoding means the rest is raw deflate data (Inflater with nowrap, so no zlib
        // header), inflated into a fresh reader. The only other accepted value reads the chunks in
        // place. The inflater is ended on every path, including when inflate throws.
        if (encoding == 1684433976) {
            reader = ByteReader()
            val inflater = Inflater(true)
            val inflated: Boolean
            try {
                inflated = ByteUtils.inflate(input, reader, inflater)
            } catch (e: Throwable) {
                inflater.end()
                throw e
            }
            if (!inflated) {
                inflater.end()
                return null
            }
            inflater.end()
        } else if (encoding != 1918990112) {
            return null
        }
        val list = ArrayList<ChunkTable>()
        var position = reader.position
        val limit = reader.limit
        while (position < limit) {
            // The size prefix counts from the chunk's own start, so end is absolute. A size of
            // zero or less, or one running past limit, ends the parse with null instead of looping
            // forever.
            val end = reader.readInt() + position
            if (end > position && end <= limit) {
                // Chunks of any other type are skipped whole by jumping to end.
                if (reader.readInt() != 1835365224) {
                    reader.setPosition(end)
                    position = end
                    continue
                }
                val table: ChunkTable? = run parse@{
                    val vertexCount = reader.readInt()
                    // Counts are capped at 10000 vertices, 32000 coordinates and 128000 indices
                    // per source, so corrupt input cannot force huge allocations.
                    if (vertexCount > 10000) {
                        return@parse null
                    }
                    val vertices = FloatArray(vertexCount)
                    for (i in 0 until vertexCount) {
                        vertices[i] = java.lang.Float.intBitsToFloat(reader.readInt())
                    }
                    val coordinateCount = reader.readInt()
                    if (coordinateCount > 32000) {
                        return@parse null
                    }
                    val log = Math.log(2.0)
                    // Each delta gets just enough bits for twice the vertex count, because zigzag
                    // needs one extra bit for the sign. For example, 100 vertices gives
                    // ceil(log2(200)) = 8 bits.
                    val vertexBits = Math.ceil(Math.log(vertexCount * 2.0) / log).toInt()
                    val data = reader.data
                    // Bit reads work on the raw byte array from the reader's current byte and
                    // never move the ByteReader. That is why a finished chunk ends with
                    // setPosition(end).
                    val bits = BitReader(data, data.size)
                    bits.setPosition(reader.position * 8)
                    // Each coordinate holds five floats: the first three become a position and the
                    // last two a texture coordinate.
                    val coordinates = FloatArray(coordinateCount * 5)
                    // Each of the five components keeps its own running index, starting at 0, and
                    // every delta is relative to that component's previous value.
                    val previous = IntArray(5)
                    var coordinateIndex = 0
                    for (i in 0 until coordinateCount) {
                        var component = 0
                        while (component < 5) {
                            val last = previous[component]
                            val raw = bits.readBits(vertexBits)
                            // zigzag-decoded delta
                            val value = (raw shr 1 xor -(raw and 1)) + last
                            // Worked zigzag values: raw 4 decodes to +2, raw 3 to -2 and raw 1 to
                            // -1. A result outside 0 until vertexCount rejects the chunk.
                            if (value >= vertexCount || value < 0) {
                                return@parse null
                            }
                            coordinates[coordinateIndex] = vertices[value]
                            previous[component] = value
                            component++
                            coordinateIndex++
                        }
                    }
                    // Rounds the bit position up to a byte boundary before the 32-bit source
                    // count, so bit 13 becomes 16.
                    bits.setPosition((bits.getPosition() + 7) and 7.inv())
                    val sourceCount = bits.readBits(32)
                    val sources = arrayOfNulls<ChunkSource>(sourceCount)
                    for (i in 0 until sourceCount) {
                        val textureId = bits.readBits(8)
                        val mode = bits.readBits(8)
                        val indexCount = bits.readBits(32)
                        if (indexCount > 128000) {
                            return@parse null
                        }
                        // Index width is derived from the coordinate count the same way as
                        // vertexBits, and the running index restarts at 0 for each source.
                        val indexBits = Math.ceil(Math.log(coordinateCount * 2.0) / log).toInt()
                        val positions = FloatArray(indexCount * 3)
                        val textureCoordinates = FloatArray(indexCount * 2)
                        var index = 0
                        for (k in 0 until indexCount) {
                            val raw = bits.readBits(indexBits)
                            index = (raw shr 1 xor -(raw and 1)) + index
                            if (index < 0 || index >= coordinateCount) {
                                return@parse null
                            }
                            val positionOffset = k * 3
                            val coordinateOffset = index * 5
                            positions[positionOffset] = coordinates[coordinateOffset]
                            positions[positionOffset + 1] = coordinates[coordinateOffset + 1]
                            positions[positionOffset + 2] = coordinates[coordinateOffset + 2]
                            val textureOffset = k * 2
                            textureCoordinates[textureOffset] = coordinates[coordinateOffset + 3]
                            textureCoordinates[textureOffset + 1] = coordinates[coordinateOffset + 4]
                        }
                        sources[i] = ChunkSource(textureId, positions, textureCoordinates, mode)
                    }
                    ChunkTable(sources)
                }
                if (table != null) {
                    list.add(table)
                    reader.setPosition(end)
                    position = end
                    continue
                }
            }
            // Reached when a chunk's size is out of range or its body fails a check; nothing
            // parsed so far is returned.
            return null
        }
        return list
    }
