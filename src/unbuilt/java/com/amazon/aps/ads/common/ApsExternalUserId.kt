package com.amazon.aps.ads.common

import com.amazon.aps.ads.ApsAdUtils
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a user identifier from an external source, used for connecting on-device ids to off-device ids.
 *
 * Attributes:
 *     source (String): The source of the identifier, e.g., "example.com".
 *     uids (List<ApsExternalUserId.UniqueId>): A list of unique identifiers associated with the user, each with an optional type and extension data.
 *
 * @param builder The Builder instance used to construct the ApsExternalUserId.
 */
public class ApsExternalUserId private constructor(builder: Builder) {
    /**
     * Building without calling addSource logs an error and throws NullPointerException, so a built
     * instance always has a source.
     */
    public val source: String =
        builder.source ?: run {
            Logger.error("Source must not be null")
            throw NullPointerException()
        }
    /**
     * Copies the builder's list, so ids added to the same builder afterwards do not change an
     * instance already built.
     */
    private val uids: List<UniqueId> = builder.uids.toList()

    @Throws(JSONException::class)
    public fun toJson(): JSONObject =
        JSONObject().apply {
            put(KEY_SOURCE, source)

            // With no ids added, the "uids" key is left out entirely rather than written as an
            // empty array.
            if (uids.isNotEmpty()) {
                val uidsArray = JSONArray()
                uids.forEach { uid ->
                    uidsArray.put(uid.toJson())
                }
                put(KEY_UIDS, uidsArray)
            }
        }

    /**
     * builder() returns only this step, so a chain started there has to set a source before it can
     * add ids or build.
     */
    public interface SourceStep {
        /**
         * Adds a source to the ID. A source is required to create an instance of ApsExternalUserId.
         *
         * @param source The source of the identifier, e.g., "example.com".
         * @return The next step or final build step.
         */
        public fun addSource(source: String): Builder
    }

    public class Builder : SourceStep {
        internal var source: String? = null
        internal val uids = mutableListOf<UniqueId>()

        override fun addSource(source: String): Builder =
            apply {
                ApsAdUtils.checkNullAndLogInvalidArg(source)
                this.source = source
            }

        /**
         * Adds a unique identifier to the list of user identifiers.
         *
         * @param id The unique identifier.
         * @param atype The optional type of user identifier (deriving from the agent type).
         * @param ext An optional map for storing additional custom data.
         * @return The Builder instance for chaining method calls.
         */
        @JvmOverloads
        public fun addUniqueId(
            id: String,
            atype: Int? = null,
            ext: Map<String, String>? = null,
        ): Builder =
            apply {
                ApsAdUtils.checkNullAndLogInvalidArg(id)
                // Each call appends a new entry, in call order. Duplicate ids are kept and each
                // one is serialized.
                uids.add(UniqueId(id, atype, ext))
            }

        public fun build(): ApsExternalUserId = ApsExternalUserId(this)
    }

    public companion object {
        private const val KEY_SOURCE = "source"
        private const val KEY_UIDS = "uids"

        @JvmStatic
        public fun builder(): SourceStep = Builder()
    }

    /**
     * A single id entry. atype and ext are optional and are serialized only when set.
     */
    public class UniqueId(public val id: String, public val atype: Int?, public val ext: Map<String, String>?) {
        @Throws(JSONException::class)
        public fun toJson(): JSONObject =
            JSONObject().apply {
                put(KEY_ID, id)
                // Null atype or ext leaves the key out. An empty ext map still writes an empty
                // "ext" object.
                atype?.let { put(KEY_ATYPE, it) }
                ext?.let { put(KEY_EXT, JSONObject(it)) }
            }

        internal companion object {
            private const val KEY_ID = "id"
            private const val KEY_ATYPE = "atype"
            private const val KEY_EXT = "ext"
        }
    }
}
