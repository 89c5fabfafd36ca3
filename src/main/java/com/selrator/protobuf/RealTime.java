/*
 * Defines three nested protobuf message types with their builders and parsers: REALTIMEGPS holds
 * an optional PACKETMETADATA and an optional EVENTSUMMARY, and each EVENTSUMMARY carries three
 * strings and a repeated list of GPSDATA entries with six numeric fields. The static block of
 * RealTime resolves the message descriptors and field accessor tables once, in parent-to-child
 * order, and every message and builder reads them for reflection. Data enters either through a
 * type's PARSER, which runs a private constructor that reads keys until its switch stops, or
 * through a Builder whose buildPartial copies its state into a fresh message. Messages expose only
 * getters and memoize their size and hash. Builders merge by copying only present or non-default
 * values.
 */
package com.selrator.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holder for the descriptor state shared by all three message types; every member is static. A
 * nested class that reads one of these fields triggers this class's static block first, so the
 * descriptors and tables are ready before any message or builder asks for them.
 */
public final class RealTime {
    /**
     * Not final because it is assigned inside the anonymous assigner callback, not directly by the
     * static block; getDescriptor returns null until that callback has run.
     */
    private static Descriptors.FileDescriptor descriptor;
    /**
     * Descriptor of the top-level message, taken as element 0 of the list from the file
     * descriptor; both nested message descriptors below are looked up through it, so it must be
     * resolved before them.
     */
    private static final Descriptors.Descriptor internal_static_REALTIMEGPS_descriptor;
    /**
     * Shared reflection table for REALTIMEGPS; the message and its Builder both return this same
     * instance from internalGetFieldAccessorTable after passing their own classes to its d method.
     */
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_REALTIMEGPS_fieldAccessorTable;
    /**
     * Descriptor for PACKETMETADATA, read as element 0 of the top-level descriptor's l() list; its
     * position must stay aligned with the nested type order for the cast and lookup to land on the
     * right type.
     */
    private static final Descriptors.Descriptor internal_static_REALTIMEGPS_PACKETMETADATA_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_REALTIMEGPS_PACKETMETADATA_fieldAccessorTable;
    /**
     * Descriptor for EVENTSUMMARY, read as element 1 of the same list that gave PACKETMETADATA
     * element 0, and itself the parent from which the GPSDATA descriptor is taken.
     */
    private static final Descriptors.Descriptor internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_REALTIMEGPS_EVENTSUMMARY_fieldAccessorTable;
    /**
     * Descriptor for GPSDATA, the deepest type, read as element 0 of the EVENTSUMMARY descriptor's
     * l() list; it can only be resolved after the EVENTSUMMARY descriptor exists.
     */
    private static final Descriptors.Descriptor internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_fieldAccessorTable;

    static {
        String[] descriptorData = {"",
                ""};
        // The assigner's a method is the only place in this code that sets descriptor: it stores
        // the root it is handed and returns null.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry a(Descriptors.FileDescriptor root) {
                RealTime.descriptor = root;
                return null;
            }
        };
        // Everything after this call reads getDescriptor(), so this call must come first; had the
        // callback not stored root by then, the next statement would throw a NullPointerException
        // on the null descriptor.
        Descriptors.FileDescriptor.p(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        // Order matters because each nested descriptor is read from its parent: first the
        // top-level one, then PACKETMETADATA at index 0 and EVENTSUMMARY at index 1 of its list,
        // then GPSDATA at index 0 of the EVENTSUMMARY list.
        internal_static_REALTIMEGPS_descriptor = (Descriptors.Descriptor) getDescriptor().j().get(0);
        // The two names are listed in field-number order, PacketMetaData for field 1 and
        // EventSummary for field 2, matching the field number constants in REALTIMEGPS.
        internal_static_REALTIMEGPS_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_REALTIMEGPS_descriptor,
                new String[]{"PacketMetaData", "EventSummary"});
        internal_static_REALTIMEGPS_PACKETMETADATA_descriptor = (Descriptors.Descriptor) internal_static_REALTIMEGPS_descriptor.l()
                .get(0);
        // Names appear in field-number order 1 to 4, matching USERID, MESSAGE_TIMESTAMP,
        // MESSAGETYPEID and ORGID in PACKETMETADATA.
        internal_static_REALTIMEGPS_PACKETMETADATA_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_REALTIMEGPS_PACKETMETADATA_descriptor,
                new String[]{"UserId", "MessageTimestamp", "MessageTypeId", "OrgId"});
        internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor = (Descriptors.Descriptor) internal_static_REALTIMEGPS_descriptor.l()
                .get(1);
        // The first three entries line up with Locale, GpsData and TripId, field numbers 1 to 3 in
        // EVENTSUMMARY.
        internal_static_REALTIMEGPS_EVENTSUMMARY_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor,
                new String[]{"Locale", "GpsData", "TripId", ""});
        internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_descriptor = (Descriptors.Descriptor) internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor.l()
                .get(0);
        internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_descriptor,
                new String[]{"", "", "", "", "", ""});
    }

    /**
     * Private and empty so the holder is never instantiated; everything in it is reached
     * statically.
     */
    private RealTime() {
    }

    /**
     * Returns the file descriptor stored by the assigner callback during static initialization;
     * callers reach it only after that block has finished, since calling this method is what
     * triggers the block.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * The cast selects the ExtensionRegistryLite overload; without it, overload resolution would
     * pick this same method again and recurse until the stack overflows.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.google.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Empty body, so registering this file's extensions leaves any registry exactly as it was.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by REALTIMEGPS and its Builder, so code that only reads PacketMetaData
     * and EventSummary can accept either a built message or a builder that is still being filled.
     */
    public interface REALTIMEGPSOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        /**
         * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
         */
        boolean hasPacketMetaData();

        /**
         * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
         */
        REALTIMEGPS.PACKETMETADATA getPacketMetaData();

        /**
         * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
         */
        REALTIMEGPS.PACKETMETADATAOrBuilder getPacketMetaDataOrBuilder();

        /**
         * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
         */
        boolean hasEventSummary();

        /**
         * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
         */
        REALTIMEGPS.EVENTSUMMARY getEventSummary();

        /**
         * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
         */
        REALTIMEGPS.EVENTSUMMARYOrBuilder getEventSummaryOrBuilder();

        /**
         * From here on the interface restates the reflective MessageOrBuilder contract; of these,
         * REALTIMEGPS itself defines only getDefaultInstanceForType, getDefaultInstanceForType_2,
         * getUnknownFields and isInitialized, and the rest come from GeneratedMessageV3.
         */
        List<String> findInitializationErrors();

        @Override
        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        @Override
        Message getDefaultInstanceForType();

        /**
         * Every implementation in this code forwards to getDefaultInstanceForType, so both methods
         * return the same shared default instance.
         */
        @Override
        MessageLite getDefaultInstanceForType_2();

        @Override
        Descriptors.Descriptor getDescriptorForType();

        @Override
        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        @Override
        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        @Override
        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        @Override
        UnknownFieldSet getUnknownFields();

        @Override
        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.OneofDescriptor oneof);

        /**
         * For REALTIMEGPS both implementations report true: the message after memoizing the
         * answer, the Builder unconditionally.
         */
        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code REALTIMEGPS}
     */
    public static final class REALTIMEGPS extends
            com.google.protobuf.GeneratedMessageV3 implements
            REALTIMEGPSOrBuilder {

        /**
         * Field numbers of the two sub-messages, mixed into hashCode. The parsing constructor's
         * keys follow the protobuf layout (field number << 3) | wire type, so 10 = (1 << 3) | 2
         * and 18 = (2 << 3) | 2, both length-delimited.
         */
        public static final int PACKETMETADATA_FIELD_NUMBER = 1;
        public static final int EVENTSUMMARY_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        /**
         * Shared empty message with both sub-messages null; toBuilder and Builder.mergeFrom
         * compare against it by identity, so the common empty case skips all copying.
         */
        private static final REALTIMEGPS DEFAULT_INSTANCE;
        /**
         * Each static parse method below goes through this parser, and Builder.mergeFrom_13 calls
         * its k method directly; k always builds a brand-new message through the stream-reading
         * constructor.
         */
        private static final com.google.protobuf.Parser<REALTIMEGPS>
                PARSER = new com.google.protobuf.AbstractParser<REALTIMEGPS>() {
            @Override
            public REALTIMEGPS k(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                // A fresh instance per call, so parsed messages never share mutable state with one
                // another.
                return new REALTIMEGPS(input, extensionRegistry);
            }
        };

        static {
            // The default instance is built with the no-argument constructor, leaving
            // PacketMetaData and EventSummary null, so hasPacketMetaData and hasEventSummary both
            // report false for it.
            DEFAULT_INSTANCE = new REALTIMEGPS();
        }

        /**
         * Memo for isInitialized: -1 means not yet computed and 1 means true; isInitialized is the
         * only writer and only ever stores 1.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Null means the field is absent. The getters substitute the default instance so callers
         * never receive null, while hasPacketMetaData exposes the null test directly.
         */
        private PACKETMETADATA packetMetaData_;
        /**
         * Same null-means-absent rule as packetMetaData_: getEventSummary hides the null and
         * hasEventSummary reports it.
         */
        private EVENTSUMMARY eventSummary_;

        // Use REALTIMEGPS.newBuilder() to construct.
        private REALTIMEGPS(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            // Leaves both fields null; Builder.buildPartial assigns them right after this
            // constructor returns, before the message is handed out.
            super(builder);
        }

        /**
         * Used for DEFAULT_INSTANCE and as the first step of the parsing constructor, so parsing
         * starts from a message with both sub-messages absent.
         */
        private REALTIMEGPS() {
        }

        private REALTIMEGPS(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Starting from this() means a sub-message that never appears in the input stays null
            // and therefore reads as absent.
            this();

            try {
                boolean done = false;
                // Runs until a case sets done; each case value is a whole key in the layout (field
                // number << 3) | wire type, decoded in the comments on the cases below.
                while (!done) {
                    int tag = input.H();
                    switch (tag) {
                        // Key 0 is not a valid field key under that layout, so reaching it stops
                        // the loop.
                        case 0: {
                            done = true;
                            break;
                        }
                        // Though written before the numbered cases, this label only takes keys
                        // that match no case, because Java switch matching ignores label order;
                        // the loop keeps going only while input.L(tag) returns true.
                        default: {
                            if (!input.L(tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Key 10 is field 1 (PacketMetaData) with wire type 2.
                        case 10: {
                            PACKETMETADATA.Builder subBuilder = null;
                            // If PacketMetaData already appeared earlier in this same input, its
                            // old value is kept in subBuilder, so the new occurrence is merged
                            // over it rather than replacing it. A first occurrence with UserId "u"
                            // and a second with only OrgId "o" yield one PACKETMETADATA carrying
                            // both.
                            if (packetMetaData_ != null) {
                                subBuilder = packetMetaData_.toBuilder();
                            }
                            packetMetaData_ = input.x(PACKETMETADATA.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(packetMetaData_);
                                // buildPartial skips the isInitialized check that build would
                                // make; the merged result is stored back as the field's value.
                                packetMetaData_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Key 18 is field 2 (EventSummary) with wire type 2. Repeated occurrences
                        // merge as above, and by EVENTSUMMARY.Builder.mergeFrom their GpsData
                        // lists concatenate: 2 entries in the first and 3 in the second give 5, in
                        // input order.
                        case 18: {
                            EVENTSUMMARY.Builder subBuilder = null;
                            if (eventSummary_ != null) {
                                subBuilder = eventSummary_.toBuilder();
                            }
                            eventSummary_ = input.x(EVENTSUMMARY.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(eventSummary_);
                                eventSummary_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // Both catch blocks pass this partly filled message to the exception's j method
                // before rethrowing. A plain IOException is first wrapped, so callers of the
                // parser only ever see InvalidProtocolBufferException.
                e.j(this);
                throw e;
            } catch (java.io.IOException e) {
                InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e);
                wrapped.j(this);
                throw wrapped;
            } finally {
                // Runs whether parsing succeeded or failed, so makeExtensionsImmutable is applied
                // even to the partly filled message carried by an exception.
                makeExtensionsImmutable();
            }
        }

        public static REALTIMEGPS getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The same PARSER instance returned by getParserForType, usable for streaming several
         * messages with one parser.
         */
        public static com.google.protobuf.Parser<REALTIMEGPS> parser() {
            return PARSER;
        }

        /**
         * Reading the RealTime field here is what triggers RealTime's static block if it has not
         * run yet.
         */
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_descriptor;
        }

        /**
         * Delegates to DEFAULT_INSTANCE.toBuilder, which returns a fresh Builder without merging
         * anything because the receiver is the default instance.
         */
        public static REALTIMEGPS.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * A fresh builder with prototype merged in; passing null reaches mergeFrom(REALTIMEGPS),
         * which passes the identity check and then throws a NullPointerException on
         * other.hasPacketMetaData().
         */
        public static REALTIMEGPS.Builder newBuilder(REALTIMEGPS prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Expects a length prefix before the message bytes, the standard protobuf delimited form,
         * so several messages can follow one another on the same stream.
         */
        public static REALTIMEGPS parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        /**
         * The registry is handed to PARSER and from there to each nested parse inside the
         * stream-reading constructor.
         */
        public static REALTIMEGPS parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * For a caller who already holds a CodedInputStream; the IOException in the signature lets
         * stream failures reach the caller.
         */
        public static REALTIMEGPS parseFrom(
                com.google.protobuf.CodedInputStream input) throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static REALTIMEGPS parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * In-memory data, so only InvalidProtocolBufferException is declared; malformed bytes
         * surface from the constructor's catch blocks.
         */
        public static REALTIMEGPS parseFrom(com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.c(data);
        }

        public static REALTIMEGPS parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.b(data, extensionRegistry);
        }

        /**
         * The byte array must hold exactly one complete message; PARSER's a method does the work.
         */
        public static REALTIMEGPS parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.a(data);
        }

        public static REALTIMEGPS parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.f(data, extensionRegistry);
        }

        /**
         * Reads a single message from the stream; the delimited variants above are the ones that
         * expect a length prefix.
         */
        public static REALTIMEGPS parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static REALTIMEGPS parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Returns whatever UnknownFieldSet.c() gives, without consulting any state of this
         * message; the parsing constructor keeps no record of keys that reach its default case.
         */
        @Override
        public final com.google.protobuf.UnknownFieldSet
        getUnknownFields() {
            return com.google.protobuf.UnknownFieldSet.c();
        }

        /**
         * Fetches the shared table from RealTime and passes both concrete classes to its d method
         * on every call before returning the same instance; the base class's reflective getField,
         * setField and hasField rely on it.
         */
        @Override
        public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table =
                    com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_fieldAccessorTable;
            table.d(REALTIMEGPS.class, REALTIMEGPS.Builder.class);
            return table;
        }

        /**
         * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
         */
        @Override
        public boolean hasPacketMetaData() {
            // Presence is a plain null test, so a PACKETMETADATA set explicitly to an empty value
            // still counts as present, unlike the string fields inside it, which have no
            // has-method at all.
            return packetMetaData_ != null;
        }

        /**
         * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
         */
        @Override
        public REALTIMEGPS.PACKETMETADATA getPacketMetaData() {
            // Substitutes the shared default instance when absent, so
            // getPacketMetaData().getUserId() on an empty message returns the default UserId
            // instead of throwing.
            return packetMetaData_ == null ? REALTIMEGPS.PACKETMETADATA.getDefaultInstance() : packetMetaData_;
        }

        /**
         * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
         */
        @Override
        public REALTIMEGPS.PACKETMETADATAOrBuilder getPacketMetaDataOrBuilder() {
            // A built message has no nested builder to offer, so the OrBuilder view is simply the
            // message value, with the same default-instance fallback.
            return getPacketMetaData();
        }

        /**
         * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
         */
        @Override
        public boolean hasEventSummary() {
            // Same null test as hasPacketMetaData, applied to field 2.
            return eventSummary_ != null;
        }

        /**
         * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
         */
        @Override
        public REALTIMEGPS.EVENTSUMMARY getEventSummary() {
            // Falls back to EVENTSUMMARY's default instance, so chained reads such as
            // getEventSummary().getGpsDataCount() return 0 on a message without the field.
            return eventSummary_ == null ? REALTIMEGPS.EVENTSUMMARY.getDefaultInstance() : eventSummary_;
        }

        /**
         * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
         */
        @Override
        public REALTIMEGPS.EVENTSUMMARYOrBuilder getEventSummaryOrBuilder() {
            // Returns the message value itself, default instance included, because a built message
            // holds no builder for this field.
            return getEventSummary();
        }

        /**
         * There are no required fields, so once the memo is set, every later call answers from it
         * without any checks.
         */
        @Override
        public final boolean isInitialized() {
            // The memo is read once into a local, so each comparison below sees the same value.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // Nothing in this code stores 0 in the memo, so every call ends up returning true.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only present sub-messages, field 1 before field 2; the getters run inside the
         * null checks, so the default-instance fallback is never what gets written.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            if (packetMetaData_ != null) {
                output.J0(1, getPacketMetaData());
            }
            if (eventSummary_ != null) {
                output.J0(2, getEventSummary());
            }
        }

        /**
         * memoizedSize is inherited from the base class and starts at -1. Caching is only valid
         * because fields change after construction only inside buildPartial, before the message is
         * handed out.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            // Mirrors the checks in writeTo exactly, field for field, so the size counts only what
            // writeTo actually emits.
            if (packetMetaData_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .F(1, getPacketMetaData());
            }
            if (eventSummary_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .F(2, getEventSummary());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Identity short-cuts, non-REALTIMEGPS arguments fall back to the base class's reflective
         * comparison, and otherwise presence is compared before content.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // An unrelated Message type still gets a reflective comparison from super.equals
            // instead of a plain false.
            if (!(obj instanceof REALTIMEGPS)) {
                return super.equals(obj);
            }
            REALTIMEGPS other = (REALTIMEGPS) obj;

            boolean result = true;
            // Presence must match before values are compared, so a message with PacketMetaData set
            // to an empty PACKETMETADATA differs from one without the field, even though both
            // getters return equal values.
            result = result && (hasPacketMetaData() == other.hasPacketMetaData());
            if (hasPacketMetaData()) {
                result = result && getPacketMetaData()
                        .equals(other.getPacketMetaData());
            }
            result = result && (hasEventSummary() == other.hasEventSummary());
            if (hasEventSummary()) {
                result = result && getEventSummary()
                        .equals(other.getEventSummary());
            }
            return result;
        }

        /**
         * Cached in the inherited memoizedHashCode, where 0 means not computed; a hash that
         * happens to be exactly 0 is therefore recomputed on every call.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            // Starts at 41 and folds in the descriptor: 19 * 41 = 779 plus the descriptor's hash,
            // so equal fields in different message types still tend to hash apart.
            hash = (19 * hash) + getDescriptorForType().hashCode();
            if (hasPacketMetaData()) {
                // Each present field adds its number (37 * hash + 1) and then its value (53 * hash
                // + value hash); absent fields skip both steps, which keeps the hash consistent
                // with the presence rule in equals.
                hash = (37 * hash) + PACKETMETADATA_FIELD_NUMBER;
                hash = (53 * hash) + getPacketMetaData().hashCode();
            }
            if (hasEventSummary()) {
                hash = (37 * hash) + EVENTSUMMARY_FIELD_NUMBER;
                hash = (53 * hash) + getEventSummary().hashCode();
            }
            // The inherited unknownFields is folded in last, with multiplier 29.
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Equivalent to the static newBuilder, so it yields an empty builder, not a copy of this
         * message.
         */
        @Override
        public REALTIMEGPS.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * A builder with a parent, used when this type is edited as a field inside another
         * builder, so its onChanged calls are reported upward.
         */
        @Override
        public REALTIMEGPS.Builder newBuilderForType(
                com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            return new REALTIMEGPS.Builder(parent);
        }

        /**
         * The default instance yields a plain new Builder, saving a merge that would copy nothing;
         * any other message is merged into a fresh Builder.
         */
        @Override
        public REALTIMEGPS.Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new REALTIMEGPS.Builder() : new REALTIMEGPS.Builder().mergeFrom(this);
        }

        /**
         * Lets reflective code parse more of this type without naming the class.
         */
        @Override
        public com.google.protobuf.Parser<REALTIMEGPS> getParserForType() {
            return PARSER;
        }

        @Override
        public REALTIMEGPS getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Forwards to getDefaultInstanceForType, so both return DEFAULT_INSTANCE.
         */
        @Override
        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        /**
         * Protobuf type {@code REALTIMEGPS}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageV3.Builder implements
                REALTIMEGPSOrBuilder {

            /**
             * Each sub-message lives in exactly one place: this plain field while no field builder
             * exists, or inside packetMetaDataBuilder_ once getPacketMetaDataFieldBuilder has
             * moved it there and nulled this field. Every accessor below branches on which holder
             * is in use.
             */
            private PACKETMETADATA packetMetaData_ = null;
            /**
             * Created lazily only by getPacketMetaDataFieldBuilder; while it exists, reads and
             * writes for field 1 go through it rather than packetMetaData_.
             */
            private SingleFieldBuilderV3<PACKETMETADATA, PACKETMETADATA.Builder, PACKETMETADATAOrBuilder> packetMetaDataBuilder_;
            /**
             * Plain holder for field 2, following the same one-holder rule as packetMetaData_.
             */
            private EVENTSUMMARY eventSummary_ = null;
            /**
             * Lazily created holder for field 2; getEventSummaryFieldBuilder is its only creator.
             */
            private SingleFieldBuilderV3<EVENTSUMMARY, EVENTSUMMARY.Builder, EVENTSUMMARYOrBuilder> eventSummaryBuilder_;

            // Construct using com.selrator.protobuf.RealTime.REALTIMEGPS.newBuilder()
            private Builder() {
                // Runs maybeForceBuilderInitialization, whose body does nothing for this type, so
                // a new builder starts with both sub-messages absent and no field builders.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // Keeps the parent so that onChanged on this builder is reported to the enclosing
                // builder.
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final com.google.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_descriptor;
            }

            /**
             * Same shared table the message returns, with both classes passed to its d method on
             * every call.
             */
            @Override
            public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table =
                        com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_fieldAccessorTable;
                table.d(REALTIMEGPS.class, REALTIMEGPS.Builder.class);
                return table;
            }

            /**
             * The if-block is empty, so neither value of alwaysUseFieldBuilders changes anything
             * here; compare the EVENTSUMMARY builder, where it creates the list's field builder up
             * front.
             */
            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets the base-class state first, then both fields; the field builders are dropped
             * rather than emptied.
             */
            @Override
            public REALTIMEGPS.Builder clear_3() {
                super.clear_4();
                packetMetaData_ = null;
                if (packetMetaDataBuilder_ != null) {
                    // Dropping the field builder detaches any nested builder handed out earlier by
                    // getPacketMetaDataBuilder: later edits through it no longer reach this
                    // builder or anything buildPartial returns.
                    packetMetaDataBuilder_ = null;
                }
                eventSummary_ = null;
                if (eventSummaryBuilder_ != null) {
                    eventSummaryBuilder_ = null;
                }
                return this;
            }

            /**
             * clear, clear_2 and clear_4 all route to clear_3, so the reset logic lives in one
             * place whichever supertype's method a caller uses.
             */
            @Override
            public com.google.protobuf.GeneratedMessageV3.Builder clear_4() {
                return clear_3();
            }

            @Override
            public Message.Builder clear() {
                return clear_3();
            }

            @Override
            public MessageLite.Builder clear_2() {
                return clear_3();
            }

            /**
             * Reads the same RealTime field as the static getDescriptor, so instance and static
             * lookups always agree.
             */
            @Override
            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_descriptor;
            }

            @Override
            public REALTIMEGPS getDefaultInstanceForType() {
                return REALTIMEGPS.getDefaultInstance();
            }

            @Override
            public MessageLite getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            /**
             * build adds only the isInitialized check; the message's isInitialized returns true on
             * a freshly built instance, so this never throws for this type.
             */
            @Override
            public REALTIMEGPS build() {
                REALTIMEGPS result = buildPartial();
                // A false answer here would throw before the caller receives the message, which is
                // what separates build from buildPartial.
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies each sub-message from whichever holder is active; a null plain field stays
             * null and therefore reads as absent in the result.
             */
            @Override
            public REALTIMEGPS buildPartial() {
                REALTIMEGPS result = new REALTIMEGPS(this);
                if (packetMetaDataBuilder_ == null) {
                    result.packetMetaData_ = packetMetaData_;
                } else {
                    // While a field builder exists, the value comes from its b() result instead of
                    // the plain field, which getPacketMetaDataFieldBuilder has set to null.
                    result.packetMetaData_ = packetMetaDataBuilder_.b();
                }
                if (eventSummaryBuilder_ == null) {
                    result.eventSummary_ = eventSummary_;
                } else {
                    result.eventSummary_ = eventSummaryBuilder_.b();
                }
                // onBuilt is called after both fields are assigned, so the base class records the
                // build only once the result is complete.
                onBuilt();
                return result;
            }

            /**
             * clone, clone_2 and clone_3 all forward here, and the cast keeps the concrete Builder
             * type for call chaining.
             */
            @Override
            public REALTIMEGPS.Builder clone_4() {
                return (REALTIMEGPS.Builder) super.clone_4();
            }

            @Override
            public AbstractMessageLite.Builder clone_2() {
                return clone_4();
            }

            @Override
            public Message.Builder clone() {
                return clone_4();
            }

            @Override
            public MessageLite.Builder clone_3() {
                return clone_4();
            }

            /**
             * This override and the reflective ones below only narrow the return type of the
             * base-class methods, so chained calls keep the concrete Builder type; the field
             * lookups themselves go through the accessor table.
             */
            @Override
            public REALTIMEGPS.Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (REALTIMEGPS.Builder) super.setField(field, value);
            }

            @Override
            public REALTIMEGPS.Builder clearField(
                    com.google.protobuf.Descriptors.FieldDescriptor field) {
                return (REALTIMEGPS.Builder) super.clearField(field);
            }

            @Override
            public REALTIMEGPS.Builder clearOneof_2(
                    com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return (REALTIMEGPS.Builder) super.clearOneof_2(oneof);
            }

            @Override
            public Message.Builder clearOneof(
                    com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return clearOneof_2(oneof);
            }

            @Override
            public REALTIMEGPS.Builder setRepeatedField_2(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (REALTIMEGPS.Builder) super.setRepeatedField_2(field, index, value);
            }

            @Override
            public Message.Builder setRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            @Override
            public REALTIMEGPS.Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return (REALTIMEGPS.Builder) super.addRepeatedField(field, value);
            }

            /**
             * Messages of exactly this type take the typed merge below; any other Message type is
             * merged reflectively by the base class.
             */
            @Override
            public REALTIMEGPS.Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof REALTIMEGPS) {
                    return mergeFrom((REALTIMEGPS) other);
                } else {
                    // The base class performs a descriptor-driven merge here, which only works
                    // when the argument's descriptor matches this type.
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges only fields present in other, so an absent field in other never clears one in
             * this builder.
             */
            public REALTIMEGPS.Builder mergeFrom(REALTIMEGPS other) {
                // Identity check against the shared empty instance: merging it would change
                // nothing, so even onChanged is skipped.
                if (other == REALTIMEGPS.getDefaultInstance()) {
                    return this;
                }
                // Present sub-messages are merged field by field through mergePacketMetaData, not
                // swapped in whole.
                if (other.hasPacketMetaData()) {
                    mergePacketMetaData(other.getPacketMetaData());
                }
                if (other.hasEventSummary()) {
                    mergeEventSummary(other.getEventSummary());
                }
                // onChanged runs once here even when other has neither field set, for example an
                // empty message that is not the shared default instance.
                onChanged();
                return this;
            }

            /**
             * No required fields in this type, so a builder in any state counts as initialized.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one whole message with PARSER.k and then merges it into this builder, so
             * parsed fields follow the merge rules rather than resetting the builder first.
             */
            @Override
            public REALTIMEGPS.Builder mergeFrom_13(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                REALTIMEGPS parsedMessage = null;
                try {
                    // A successful parse leaves parsedMessage set, and the finally block merges
                    // it.
                    parsedMessage = PARSER.k(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On failure, the value taken from the exception's a method, cast to this
                    // type, is kept so the finally block can still merge it before the exception
                    // from e.m() propagates.
                    parsedMessage = (REALTIMEGPS) e.a();
                    throw e.m();
                } finally {
                    // Skipped when nothing came back, as when an IOException other than
                    // InvalidProtocolBufferException escapes k.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * mergeFrom_11 and the Message.Builder mergeFrom overload both forward to
             * mergeFrom_13, so all stream merges share one path.
             */
            @Override
            public AbstractMessageLite.Builder mergeFrom_11(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws IOException {
                return mergeFrom_13(input, extensionRegistry);
            }

            @Override
            public Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return mergeFrom_13(input, extensionRegistry);
            }

            /**
             * Returns this without using unknownFields, so nothing passed here shows up in what
             * buildPartial produces; the overload below forwards here.
             */
            @Override
            public final REALTIMEGPS.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
                return this;
            }

            @Override
            public Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            /**
             * Returns this unchanged; the argument plays no part in this builder's state.
             */
            @Override
            public final REALTIMEGPS.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            @Override
            public boolean hasPacketMetaData() {
                // True when either holder is non-null, so merely calling getPacketMetaDataBuilder
                // makes the field present, even if nothing is then set on the nested builder.
                return packetMetaDataBuilder_ != null || packetMetaData_ != null;
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            @Override
            public REALTIMEGPS.PACKETMETADATA getPacketMetaData() {
                // Returns the plain value or the default instance while no field builder exists;
                // afterwards, the field builder's f() result.
                if (packetMetaDataBuilder_ == null) {
                    return packetMetaData_ == null ? REALTIMEGPS.PACKETMETADATA.getDefaultInstance() : packetMetaData_;
                } else {
                    return packetMetaDataBuilder_.f();
                }
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            public REALTIMEGPS.Builder setPacketMetaData(REALTIMEGPS.PACKETMETADATA value) {
                // The null check guards only the plain path; once a field builder exists, the
                // value goes straight to its j method without being checked here.
                if (packetMetaDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    packetMetaData_ = value;
                    onChanged();
                } else {
                    // In this branch onChanged is not called here, unlike in the plain branch just
                    // above.
                    packetMetaDataBuilder_.j(value);
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            public REALTIMEGPS.Builder setPacketMetaData(
                    REALTIMEGPS.PACKETMETADATA.Builder builderForValue) {
                // The argument builder is built right away, so later edits to builderForValue are
                // not seen here, and a null builderForValue throws a NullPointerException at this
                // call.
                REALTIMEGPS.PACKETMETADATA value = builderForValue.build();
                // Setting replaces the current value outright; use mergePacketMetaData to combine
                // with it.
                if (packetMetaDataBuilder_ == null) {
                    packetMetaData_ = value;
                    onChanged();
                } else {
                    packetMetaDataBuilder_.j(value);
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            public REALTIMEGPS.Builder mergePacketMetaData(REALTIMEGPS.PACKETMETADATA value) {
                // Absent values are adopted as is; present ones are combined field by field. With
                // an existing MessageTimestamp of 5 and a value whose MessageTimestamp is 0 and
                // OrgId is "o", the result keeps 5 and gains OrgId "o", since zero and empty
                // values are never copied.
                if (packetMetaDataBuilder_ == null) {
                    if (packetMetaData_ != null) {
                        // A null value here throws a NullPointerException inside
                        // PACKETMETADATA.Builder.mergeFrom, whereas with no existing value a null
                        // is simply stored and the field stays absent.
                        packetMetaData_ =
                                REALTIMEGPS.PACKETMETADATA.newBuilder(packetMetaData_).mergeFrom(value).buildPartial();
                    } else {
                        // No copy is made: the very instance passed in becomes this builder's
                        // value.
                        packetMetaData_ = value;
                    }
                    onChanged();
                } else {
                    // With a field builder in place, the merge is handed to its h method.
                    packetMetaDataBuilder_.h(value);
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            public REALTIMEGPS.Builder clearPacketMetaData() {
                // Clears the plain value in both branches; with a field builder the builder itself
                // is dropped, and onChanged is not called in that branch.
                packetMetaData_ = null;
                if (packetMetaDataBuilder_ == null) {
                    onChanged();
                } else {
                    packetMetaDataBuilder_ = null;
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            public REALTIMEGPS.PACKETMETADATA.Builder getPacketMetaDataBuilder() {
                // onChanged comes first, so the parent is told about the change before the nested
                // builder is handed out.
                onChanged();
                // Forces the field builder into existence, which moves the current value out of
                // packetMetaData_; from then on all accessors for field 1 read through
                // packetMetaDataBuilder_.
                return getPacketMetaDataFieldBuilder().e();
            }

            /**
             * <code>.REALTIMEGPS.PACKETMETADATA PacketMetaData = 1;</code>
             */
            @Override
            public REALTIMEGPS.PACKETMETADATAOrBuilder getPacketMetaDataOrBuilder() {
                // Returns the field builder's g() view when it exists, so in that case the result
                // reflects in-progress nested edits; otherwise it is the plain value or the
                // default instance.
                if (packetMetaDataBuilder_ != null) {
                    return packetMetaDataBuilder_.g();
                } else {
                    return packetMetaData_ == null
                            ? REALTIMEGPS.PACKETMETADATA.getDefaultInstance() : packetMetaData_;
                }
            }

            /**
             * Creates the field builder at most once, seeded with the current value or the default
             * instance, with getParentForChildren so nested changes reach this builder, and with
             * the current isClean() state.
             */
            private SingleFieldBuilderV3<PACKETMETADATA, PACKETMETADATA.Builder, PACKETMETADATAOrBuilder>
            getPacketMetaDataFieldBuilder() {
                if (packetMetaDataBuilder_ == null) {
                    // getPacketMetaData() is read before packetMetaData_ is nulled below, so the
                    // seed is the real current value.
                    packetMetaDataBuilder_ = new SingleFieldBuilderV3<>(
                            getPacketMetaData(),
                            getParentForChildren(),
                            isClean());
                    // Nulling the plain field keeps the one-holder rule: after this, only
                    // packetMetaDataBuilder_ holds field 1 until clear or clearPacketMetaData
                    // drops it.
                    packetMetaData_ = null;
                }
                return packetMetaDataBuilder_;
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            @Override
            public boolean hasEventSummary() {
                // Presence is either holder being non-null, so calling getEventSummaryBuilder
                // alone turns this true.
                return eventSummaryBuilder_ != null || eventSummary_ != null;
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            @Override
            public REALTIMEGPS.EVENTSUMMARY getEventSummary() {
                // Reads the plain value, with the default-instance fallback, until a field builder
                // exists, then reads through its f() result.
                if (eventSummaryBuilder_ == null) {
                    return eventSummary_ == null ? REALTIMEGPS.EVENTSUMMARY.getDefaultInstance() : eventSummary_;
                } else {
                    return eventSummaryBuilder_.f();
                }
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            public REALTIMEGPS.Builder setEventSummary(REALTIMEGPS.EVENTSUMMARY value) {
                // Rejects null only when no field builder exists; in the other branch the value
                // goes straight to its j method.
                if (eventSummaryBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    eventSummary_ = value;
                    onChanged();
                } else {
                    eventSummaryBuilder_.j(value);
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            public REALTIMEGPS.Builder setEventSummary(
                    REALTIMEGPS.EVENTSUMMARY.Builder builderForValue) {
                // Built immediately, so the stored value is a snapshot of builderForValue at this
                // moment and later edits to it are not seen.
                REALTIMEGPS.EVENTSUMMARY value = builderForValue.build();
                if (eventSummaryBuilder_ == null) {
                    eventSummary_ = value;
                    onChanged();
                } else {
                    eventSummaryBuilder_.j(value);
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            public REALTIMEGPS.Builder mergeEventSummary(REALTIMEGPS.EVENTSUMMARY value) {
                // Adopts the value when absent, otherwise merges into a copy; for GpsData this
                // appends the value's entries after the existing ones, so 1 existing entry plus 2
                // merged ones gives 3.
                if (eventSummaryBuilder_ == null) {
                    if (eventSummary_ != null) {
                        eventSummary_ =
                                REALTIMEGPS.EVENTSUMMARY.newBuilder(eventSummary_).mergeFrom(value).buildPartial();
                    } else {
                        // Stores the given instance itself; a null here leaves the field absent
                        // without an exception.
                        eventSummary_ = value;
                    }
                    onChanged();
                } else {
                    eventSummaryBuilder_.h(value);
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            public REALTIMEGPS.Builder clearEventSummary() {
                // With a field builder present it is discarded, which cuts off any nested builder
                // obtained earlier from getEventSummaryBuilder.
                eventSummary_ = null;
                if (eventSummaryBuilder_ == null) {
                    onChanged();
                } else {
                    eventSummaryBuilder_ = null;
                }
                return this;
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            public REALTIMEGPS.EVENTSUMMARY.Builder getEventSummaryBuilder() {
                // Signals the change before handing out the nested builder, which from then on
                // owns field 2 through eventSummaryBuilder_.
                onChanged();
                return getEventSummaryFieldBuilder().e();
            }

            /**
             * <code>.REALTIMEGPS.EVENTSUMMARY EventSummary = 2;</code>
             */
            @Override
            public REALTIMEGPS.EVENTSUMMARYOrBuilder getEventSummaryOrBuilder() {
                // Prefers the field builder's g() view so in-progress nested edits are visible;
                // otherwise the plain value or the default instance.
                if (eventSummaryBuilder_ != null) {
                    return eventSummaryBuilder_.g();
                } else {
                    return eventSummary_ == null
                            ? REALTIMEGPS.EVENTSUMMARY.getDefaultInstance() : eventSummary_;
                }
            }

            /**
             * Lazily creates the field 2 holder, seeded with the current value, the parent for
             * child notifications and the current isClean() state.
             */
            private SingleFieldBuilderV3<EVENTSUMMARY, EVENTSUMMARY.Builder, EVENTSUMMARYOrBuilder>
            getEventSummaryFieldBuilder() {
                if (eventSummaryBuilder_ == null) {
                    eventSummaryBuilder_ = new SingleFieldBuilderV3<>(
                            getEventSummary(),
                            getParentForChildren(),
                            isClean());
                    // The plain field is nulled only after the seed was read above; every accessor
                    // checks eventSummaryBuilder_ first, so none reads this null.
                    eventSummary_ = null;
                }
                return eventSummaryBuilder_;
            }
        }

        /**
         * Protobuf type {@code REALTIMEGPS.EVENTSUMMARY}
         */
        public static final class EVENTSUMMARY extends
                com.google.protobuf.GeneratedMessageV3 implements
                EVENTSUMMARYOrBuilder {

            /**
             * Keys in the parsing constructor follow (field number << 3) | 2 for these four
             * length-delimited fields: 10 for Locale, 18 for GpsData, 26 for TripId and 34 for
             * LocTz.
             */
            public static final int LOCALE_FIELD_NUMBER = 1;
            public static final int GPSDATA_FIELD_NUMBER = 2;
            public static final int TRIPID_FIELD_NUMBER = 3;
            public static final int LOCTZ_FIELD_NUMBER = 4;
            private static final long serialVersionUID = 0L;
            /**
             * Shared empty instance: three empty strings and an empty list; toBuilder and
             * Builder.mergeFrom recognize it by identity.
             */
            private static final EVENTSUMMARY DEFAULT_INSTANCE;
            /**
             * Used by every static parse method here, by GpsData entries of REALTIMEGPS's own
             * nested parse, and by Builder.mergeFrom_13 through k.
             */
            private static final com.google.protobuf.Parser<EVENTSUMMARY>
                    PARSER = new com.google.protobuf.AbstractParser<EVENTSUMMARY>() {
                @Override
                public EVENTSUMMARY k(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    return new EVENTSUMMARY(input, extensionRegistry);
                }
            };

            static {
                // Built with the no-argument constructor, so every getter on it returns an empty
                // string or an empty list, never null.
                DEFAULT_INSTANCE = new EVENTSUMMARY();
            }

            private int bitField0_;
            /**
             * Holds either a String or a ByteString; the getters convert between the two and cache
             * the result here. volatile makes that cached replacement visible to other threads
             * reading the same message.
             */
            private volatile Object locale_;
            /**
             * getGpsDataList returns this list itself, unwrapped; the parsing constructor and the
             * builder's plain path both leave an unmodifiable or empty list here.
             */
            private List<REALTIMEGPS.EVENTSUMMARY.GPSDATA> gpsData_;
            /**
             * Same String-or-ByteString rule as locale_, for field 3.
             */
            private volatile Object tripId_;
            /**
             * Same dual-form storage for field 4, whose number is LOCTZ_FIELD_NUMBER.
             */
            private volatile Object locTz_;
            /**
             * Memo for isInitialized; only 1 is ever written, by isInitialized itself.
             */
            private byte memoizedIsInitialized = -1;

            // Use EVENTSUMMARY.newBuilder() to construct.
            private EVENTSUMMARY(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
                // Fields stay at Java defaults here; EVENTSUMMARY.Builder.buildPartial assigns all
                // four right after this constructor returns.
                super(builder);
            }

            /**
             * Explicit defaults so a message missing any field reads an empty string or an empty
             * list rather than null.
             */
            private EVENTSUMMARY() {
                locale_ = "";
                gpsData_ = Collections.emptyList();
                tripId_ = "";
                locTz_ = "";
            }

            private EVENTSUMMARY(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                // Defaults first, so fields missing from the input keep their empty values.
                this();
                // Local bit 0x2 records that gpsData_ was swapped for a fresh ArrayList. Without
                // it, the first add would hit the immutable empty list from this() and throw
                // UnsupportedOperationException; with it, only the first GpsData entry allocates.
                int mutable_bitField0_ = 0;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each pass takes one key; as in the other parsing constructors, the
                        // default label only catches keys matching no case.
                        int tag = input.H();
                        switch (tag) {
                            // Key 0 ends the loop directly.
                            case 0: {
                                done = true;
                                break;
                            }
                            default: {
                                // A false result from input.L(tag) ends the loop, like key 0 does.
                                if (!input.L(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Key 10, field 1 Locale. If the key appears again, the later value
                            // overwrites, so the last Locale in the input wins.
                            case 10: {
                                String s = input.G();

                                locale_ = s;
                                break;
                            }
                            // Key 18, field 2 GpsData. Each occurrence appends one entry in input
                            // order: three occurrences give a three-element list in the order they
                            // were read.
                            case 18: {
                                if ((mutable_bitField0_ & 0x00000002) != 0x00000002) {
                                    gpsData_ = new ArrayList<>();
                                    mutable_bitField0_ |= 0x00000002;
                                }
                                gpsData_.add(
                                        input.x(REALTIMEGPS.EVENTSUMMARY.GPSDATA.parser(), extensionRegistry));
                                break;
                            }
                            // Key 26, field 3 TripId; the last occurrence wins.
                            case 26: {
                                String s = input.G();

                                tripId_ = s;
                                break;
                            }
                            // Key 34, field 4 LocTz; the last occurrence wins.
                            case 34: {
                                String s = input.G();

                                locTz_ = s;
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The partly filled message goes to the exception's j method before
                    // rethrowing, the same as in the other two parsing constructors.
                    e.j(this);
                    throw e;
                } catch (java.io.IOException e) {
                    InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e);
                    wrapped.j(this);
                    throw wrapped;
                } finally {
                    // Runs even on failure; the list is wrapped only if it was replaced, and
                    // otherwise stays the immutable empty list from this().
                    if ((mutable_bitField0_ & 0x00000002) == 0x00000002) {
                        gpsData_ = Collections.unmodifiableList(gpsData_);
                    }
                    makeExtensionsImmutable();
                }
            }

            public static EVENTSUMMARY getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Same parser instance that getParserForType returns.
             */
            public static com.google.protobuf.Parser<EVENTSUMMARY> parser() {
                return PARSER;
            }

            /**
             * Reading the RealTime field triggers RealTime's static block if it has not already
             * run.
             */
            public static final com.google.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor;
            }

            /**
             * A fresh, empty Builder, because toBuilder on the default instance skips merging.
             */
            public static REALTIMEGPS.EVENTSUMMARY.Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            /**
             * A null prototype passes the identity check in mergeFrom and then throws a
             * NullPointerException at other.getLocale().
             */
            public static REALTIMEGPS.EVENTSUMMARY.Builder newBuilder(REALTIMEGPS.EVENTSUMMARY prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            /**
             * Expects a length prefix before the message bytes; the plain parseFrom overloads do
             * not.
             */
            public static REALTIMEGPS.EVENTSUMMARY parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
                return GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseFrom(
                    com.google.protobuf.CodedInputStream input) throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            /**
             * For an in-memory buffer holding exactly one EVENTSUMMARY; failures surface as
             * InvalidProtocolBufferException.
             */
            public static REALTIMEGPS.EVENTSUMMARY parseFrom(com.google.protobuf.ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.c(data);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.b(data, extensionRegistry);
            }

            /**
             * The array must contain one whole message; PARSER's a method does the work.
             */
            public static REALTIMEGPS.EVENTSUMMARY parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.a(data);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.f(data, extensionRegistry);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static REALTIMEGPS.EVENTSUMMARY parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            /**
             * Returns UnknownFieldSet.c() with no reference to the parsed input.
             */
            @Override
            public final UnknownFieldSet getUnknownFields() {
                return UnknownFieldSet.c();
            }

            /**
             * Shared table from RealTime, with the message and builder classes passed to its d
             * method on every call.
             */
            @Override
            public FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable table =
                        com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_fieldAccessorTable;
                table.d(REALTIMEGPS.EVENTSUMMARY.class, REALTIMEGPS.EVENTSUMMARY.Builder.class);
                return table;
            }

            /**
             * <code>string Locale = 1;</code>
             */
            @Override
            public String getLocale() {
                // A String is returned as is; a ByteString is turned into a String by bs.x(), and
                // that String is cached back so the next call skips the conversion.
                Object ref = locale_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.x();
                    // Caching the String replaces the ByteString form, so a later getLocaleBytes
                    // call has to convert again.
                    locale_ = s;
                    return s;
                }
            }

            /**
             * <code>string Locale = 1;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getLocaleBytes() {
                // Converts in the opposite direction and caches the ByteString; a caller
                // alternating getLocale and getLocaleBytes therefore pays a conversion on every
                // call, since the field flips form each time.
                Object ref = locale_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.h((String) ref);
                    locale_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            @Override
            public List<REALTIMEGPS.EVENTSUMMARY.GPSDATA> getGpsDataList() {
                // Returns the stored list itself with no defensive wrapping, so its mutability is
                // whatever the parse or build step left in the field.
                return gpsData_;
            }

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            @Override
            public List<? extends REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder>
            getGpsDataOrBuilderList() {
                // Returns the same list object, typed as GPSDATAOrBuilder, which each GPSDATA
                // implements.
                return gpsData_;
            }

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            @Override
            public int getGpsDataCount() {
                // Equals the number of key 18 occurrences parsed, or the count in the builder at
                // build time.
                return gpsData_.size();
            }

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            @Override
            public REALTIMEGPS.EVENTSUMMARY.GPSDATA getGpsData(int index) {
                // By the List.get contract, any index outside 0 to getGpsDataCount() - 1 throws
                // IndexOutOfBoundsException.
                return gpsData_.get(index);
            }

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            @Override
            public REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder getGpsDataOrBuilder(
                    int index) {
                // The same element as getGpsData(index); a built message has no nested builders to
                // expose.
                return gpsData_.get(index);
            }

            /**
             * <code>string TripId = 3;</code>
             */
            @Override
            public String getTripId() {
                // Same lazy String conversion and caching as getLocale, applied to tripId_.
                Object ref = tripId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.x();
                    tripId_ = s;
                    return s;
                }
            }

            /**
             * <code>string TripId = 3;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getTripIdBytes() {
                // Caches the ByteString form in tripId_, which writeTo and getSerializedSize both
                // request.
                Object ref = tripId_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.h((String) ref);
                    tripId_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * Field 4 (LOCTZ_FIELD_NUMBER); same lazy String caching as the other string getters.
             */
            @Override
            public String getLocTz() {
                Object ref = locTz_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.x();
                    locTz_ = s;
                    return s;
                }
            }

            @Override
            public com.google.protobuf.ByteString
            getLocTzBytes() {
                // Converts to ByteString on first use and caches it in locTz_ for writeTo and
                // getSerializedSize.
                Object ref = locTz_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.h((String) ref);
                    locTz_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * No required fields and only 1 is ever memoized, so every call returns true.
             */
            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return true;
                if (isInitialized == 0) return false;

                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Strings are written only when non-empty, so an empty Locale and an absent one
             * produce the same bytes. Every GpsData entry is written, default-valued ones
             * included: Locale "" with two entries emits just two field 2 entries.
             */
            @Override
            public void writeTo(com.google.protobuf.CodedOutputStream output)
                    throws java.io.IOException {
                // The emptiness test calls getLocaleBytes, which also leaves locale_ in ByteString
                // form before writeString receives it.
                if (!getLocaleBytes().isEmpty()) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 1, locale_);
                }
                // Entries are written in list order, so a parse of the output sees the same order
                // back.
                for (int i = 0; i < gpsData_.size(); i++) {
                    output.J0(2, gpsData_.get(i));
                }
                if (!getTripIdBytes().isEmpty()) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 3, tripId_);
                }
                if (!getLocTzBytes().isEmpty()) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 4, locTz_);
                }
            }

            /**
             * Memoized in the inherited memoizedSize (-1 until computed); the conditions match
             * writeTo's, field for field.
             */
            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) return size;

                size = 0;
                if (!getLocaleBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, locale_);
                }
                // Each element is counted, matching writeTo, which writes every element with no
                // default check.
                for (int i = 0; i < gpsData_.size(); i++) {
                    size += com.google.protobuf.CodedOutputStream
                            .F(2, gpsData_.get(i));
                }
                if (!getTripIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, tripId_);
                }
                if (!getLocTzBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, locTz_);
                }
                // Valid for the life of the message, since nothing changes its fields after
                // buildPartial or the parsing constructor returns.
                memoizedSize = size;
                return size;
            }

            /**
             * Strings are compared by value through their getters, and GpsData through
             * List.equals, which is element-wise and order-sensitive: [a, b] and [b, a] differ.
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                // Non-EVENTSUMMARY arguments fall back to the base class's reflective comparison.
                if (!(obj instanceof REALTIMEGPS.EVENTSUMMARY)) {
                    return super.equals(obj);
                }
                REALTIMEGPS.EVENTSUMMARY other = (REALTIMEGPS.EVENTSUMMARY) obj;

                boolean result = true;
                // There is no presence test for strings, so an absent Locale and one set to an
                // empty string compare equal, mirroring how writeTo treats them.
                result = result && getLocale()
                        .equals(other.getLocale());
                result = result && getGpsDataList()
                        .equals(other.getGpsDataList());
                result = result && getTripId()
                        .equals(other.getTripId());
                result = result && getLocTz()
                        .equals(other.getLocTz());
                return result;
            }

            /**
             * Strings are always mixed in, even when empty, while GpsData is mixed in only when
             * the list is non-empty; equal messages still agree because equal lists have equal
             * sizes.
             */
            @Override
            public int hashCode() {
                // Cached in the inherited memoizedHashCode, with 0 meaning not computed yet.
                if (memoizedHashCode != 0) {
                    return memoizedHashCode;
                }
                int hash = 41;
                hash = (19 * hash) + getDescriptorForType().hashCode();
                // Each field contributes 37 * hash + its number, then 53 * hash + its value's
                // hash, so equal values in different fields shift the hash differently.
                hash = (37 * hash) + LOCALE_FIELD_NUMBER;
                hash = (53 * hash) + getLocale().hashCode();
                if (getGpsDataCount() > 0) {
                    hash = (37 * hash) + GPSDATA_FIELD_NUMBER;
                    hash = (53 * hash) + getGpsDataList().hashCode();
                }
                hash = (37 * hash) + TRIPID_FIELD_NUMBER;
                hash = (53 * hash) + getTripId().hashCode();
                hash = (37 * hash) + LOCTZ_FIELD_NUMBER;
                hash = (53 * hash) + getLocTz().hashCode();
                // Unknown fields are mixed in last, with multiplier 29.
                hash = (29 * hash) + unknownFields.hashCode();
                memoizedHashCode = hash;
                return hash;
            }

            @Override
            public REALTIMEGPS.EVENTSUMMARY.Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public REALTIMEGPS.EVENTSUMMARY.Builder newBuilderForType(
                    BuilderParent parent) {
                // A builder whose onChanged reports to parent, used when an EVENTSUMMARY is edited
                // inside an enclosing REALTIMEGPS builder.
                return new REALTIMEGPS.EVENTSUMMARY.Builder(parent);
            }

            @Override
            public REALTIMEGPS.EVENTSUMMARY.Builder toBuilder() {
                // Skips the merge for the default instance, since it would copy nothing.
                return this == DEFAULT_INSTANCE
                        ? new REALTIMEGPS.EVENTSUMMARY.Builder() : new REALTIMEGPS.EVENTSUMMARY.Builder().mergeFrom(this);
            }

            @Override
            public com.google.protobuf.Parser<REALTIMEGPS.EVENTSUMMARY> getParserForType() {
                // Same parser returned by the static parser().
                return PARSER;
            }

            @Override
            public REALTIMEGPS.EVENTSUMMARY getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public MessageLite getDefaultInstanceForType_2() {
                // Forwards to getDefaultInstanceForType.
                return getDefaultInstanceForType();
            }

            /**
             * Protobuf type {@code REALTIMEGPS.EVENTSUMMARY.GPSDATA}
             */
            public static final class GPSDATA extends
                    com.google.protobuf.GeneratedMessageV3 implements
                    GPSDATAOrBuilder {

                /**
                 * All six keys follow (field number << 3) | wire type: Brng 13 = (1 << 3) | 5 and
                 * Spd 37 = (4 << 3) | 5 are 32-bit, Lat 17 = (2 << 3) | 1 and Lon 25 = (3 << 3) |
                 * 1 are 64-bit, Ts 40 = (5 << 3) | 0 and Acc 48 = (6 << 3) | 0 are varints.
                 */
                public static final int BRNG_FIELD_NUMBER = 1;
                public static final int LAT_FIELD_NUMBER = 2;
                public static final int LON_FIELD_NUMBER = 3;
                public static final int SPD_FIELD_NUMBER = 4;
                public static final int TS_FIELD_NUMBER = 5;
                public static final int ACC_FIELD_NUMBER = 6;
                private static final long serialVersionUID = 0L;
                /**
                 * Shared all-zero instance; toBuilder and Builder.mergeFrom recognize it by
                 * identity.
                 */
                private static final GPSDATA DEFAULT_INSTANCE;
                /**
                 * Used directly by the static parse methods, by Builder.mergeFrom_13 through k,
                 * and by EVENTSUMMARY's parsing constructor for each GpsData entry.
                 */
                private static final com.google.protobuf.Parser<GPSDATA>
                        PARSER = new com.google.protobuf.AbstractParser<GPSDATA>() {
                    @Override
                    public GPSDATA k(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws com.google.protobuf.InvalidProtocolBufferException {
                        return new GPSDATA(input, extensionRegistry);
                    }
                };

                static {
                    // Created with the no-argument constructor, so every getter on it returns
                    // zero.
                    DEFAULT_INSTANCE = new GPSDATA();
                }

                /**
                 * Memo for isInitialized; as in the other types, only 1 is ever stored.
                 */
                private byte memoizedIsInitialized = -1;
                /**
                 * Six primitive fields with no presence tracking: zero stands for both absent and
                 * explicitly zero, and writeTo omits it.
                 */
                private float brng_;
                private double lat_;
                private double lon_;
                private float spd_;
                private long ts_;
                private int acc_;

                // Use GPSDATA.newBuilder() to construct.
                private GPSDATA(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
                    // Fields stay zero here; GPSDATA.Builder.buildPartial copies all six values in
                    // right after this returns.
                    super(builder);
                }

                /**
                 * Zeroes each field explicitly; Java already defaults primitives to zero, so these
                 * match what a skipped key leaves behind.
                 */
                private GPSDATA() {
                    brng_ = 0F;
                    lat_ = 0D;
                    lon_ = 0D;
                    spd_ = 0F;
                    ts_ = 0L;
                    acc_ = 0;
                }

                private GPSDATA(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    // Starts from all zeros, so any key missing from the input keeps its field at
                    // zero.
                    this();
                    try {
                        boolean done = false;
                        while (!done) {
                            // Each pass takes one key; repeated keys overwrite, so the last value
                            // of each field in the input wins.
                            int tag = input.H();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                default: {
                                    // A false result from input.L(tag) ends the loop early, just
                                    // as key 0 does.
                                    if (!input.L(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Key 13 is field 1 Brng with wire type 5, a 32-bit value,
                                // matching the float field.
                                case 13: {

                                    brng_ = input.t();
                                    break;
                                }
                                // Key 17 is field 2 Lat with wire type 1, a 64-bit value, matching
                                // the double field.
                                case 17: {

                                    lat_ = input.p();
                                    break;
                                }
                                // Key 25 is field 3 Lon, another 64-bit value read the same way as
                                // Lat.
                                case 25: {

                                    lon_ = input.p();
                                    break;
                                }
                                // Key 37 is field 4 Spd with wire type 5, the same 32-bit form as
                                // Brng.
                                case 37: {

                                    spd_ = input.t();
                                    break;
                                }
                                // Key 40 is field 5 Ts with wire type 0, a varint, stored as a
                                // long.
                                case 40: {

                                    ts_ = input.w();
                                    break;
                                }
                                // Key 48 is field 6 Acc with wire type 0, a varint, stored as an
                                // int.
                                case 48: {

                                    acc_ = input.v();
                                    break;
                                }
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Same failure handling as the other parsing constructors: the partial
                        // message goes to j, and a plain IOException is wrapped before rethrowing.
                        e.j(this);
                        throw e;
                    } catch (java.io.IOException e) {
                        InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e);
                        wrapped.j(this);
                        throw wrapped;
                    } finally {
                        // Runs on every exit path, success and failure alike.
                        makeExtensionsImmutable();
                    }
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static com.google.protobuf.Parser<GPSDATA> parser() {
                    return PARSER;
                }

                public static final com.google.protobuf.Descriptors.Descriptor
                getDescriptor() {
                    return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_descriptor;
                }

                /**
                 * A fresh builder with all six fields at zero.
                 */
                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder newBuilder() {
                    return DEFAULT_INSTANCE.toBuilder();
                }

                /**
                 * A null prototype throws a NullPointerException in mergeFrom at other.getBrng(),
                 * just after the identity check.
                 */
                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder newBuilder(REALTIMEGPS.EVENTSUMMARY.GPSDATA prototype) {
                    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
                }

                /**
                 * Reads one length-prefixed GPSDATA from the stream.
                 */
                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
                    return GeneratedMessageV3
                            .parseDelimitedWithIOException(PARSER, input);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseDelimitedFrom(
                        java.io.InputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    return GeneratedMessageV3
                            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(
                        com.google.protobuf.CodedInputStream input) throws java.io.IOException {
                    return GeneratedMessageV3
                            .parseWithIOException(PARSER, input);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    return GeneratedMessageV3
                            .parseWithIOException(PARSER, input, extensionRegistry);
                }

                /**
                 * Parses one complete GPSDATA from an in-memory buffer; malformed bytes surface as
                 * InvalidProtocolBufferException.
                 */
                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(com.google.protobuf.ByteString data)
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    return PARSER.c(data);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                    return PARSER.b(data, extensionRegistry);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
                    return PARSER.a(data);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                    return PARSER.f(data, extensionRegistry);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(java.io.InputStream input)
                        throws java.io.IOException {
                    return GeneratedMessageV3
                            .parseWithIOException(PARSER, input);
                }

                public static REALTIMEGPS.EVENTSUMMARY.GPSDATA parseFrom(
                        java.io.InputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    return GeneratedMessageV3
                            .parseWithIOException(PARSER, input, extensionRegistry);
                }

                /**
                 * Returns UnknownFieldSet.c() whatever the input contained.
                 */
                @Override
                public final com.google.protobuf.UnknownFieldSet
                getUnknownFields() {
                    return com.google.protobuf.UnknownFieldSet.c();
                }

                /**
                 * Shared GPSDATA table from RealTime, with both classes passed to its d method on
                 * every call.
                 */
                @Override
                public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
                internalGetFieldAccessorTable() {
                    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table =
                            com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_fieldAccessorTable;
                    table.d(
                            REALTIMEGPS.EVENTSUMMARY.GPSDATA.class,
                            REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder.class);
                    return table;
                }

                @Override
                public float getBrng() {
                    // Zero here cannot be told apart from a missing field, because zero is never
                    // written.
                    return brng_;
                }

                @Override
                public double getLat() {
                    return lat_;
                }

                @Override
                public double getLon() {
                    return lon_;
                }

                @Override
                public float getSpd() {
                    return spd_;
                }

                @Override
                public long getTs() {
                    return ts_;
                }

                @Override
                public int getAcc() {
                    return acc_;
                }

                /**
                 * No required fields; the memo takes the value 1 on the first call, so every call
                 * returns true.
                 */
                @Override
                public final boolean isInitialized() {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return true;
                    if (isInitialized == 0) return false;

                    memoizedIsInitialized = 1;
                    return true;
                }

                /**
                 * Each field is written only when it differs from zero. -0.0F passes the != 0F
                 * test as equal to zero, so it is omitted like 0, while NaN differs from 0F and is
                 * written.
                 */
                @Override
                public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
                    if (brng_ != 0F) {
                        output.z0(1, brng_);
                    }
                    if (lat_ != 0D) {
                        output.r0(2, lat_);
                    }
                    if (lon_ != 0D) {
                        output.r0(3, lon_);
                    }
                    if (spd_ != 0F) {
                        output.z0(4, spd_);
                    }
                    if (ts_ != 0L) {
                        output.H0(5, ts_);
                    }
                    if (acc_ != 0) {
                        output.F0(6, acc_);
                    }
                }

                /**
                 * The checks mirror writeTo, so a point whose six fields are all zero has size 0
                 * and writes no bytes.
                 */
                @Override
                public int getSerializedSize() {
                    int size = memoizedSize;
                    if (size != -1) return size;

                    size = 0;
                    if (brng_ != 0F) {
                        size += com.google.protobuf.CodedOutputStream
                                .q(1, brng_);
                    }
                    if (lat_ != 0D) {
                        size += com.google.protobuf.CodedOutputStream
                                .i(2, lat_);
                    }
                    if (lon_ != 0D) {
                        size += com.google.protobuf.CodedOutputStream
                                .i(3, lon_);
                    }
                    if (spd_ != 0F) {
                        size += com.google.protobuf.CodedOutputStream
                                .q(4, spd_);
                    }
                    if (ts_ != 0L) {
                        size += com.google.protobuf.CodedOutputStream
                                .y(5, ts_);
                    }
                    if (acc_ != 0) {
                        size += com.google.protobuf.CodedOutputStream
                                .w(6, acc_);
                    }
                    memoizedSize = size;
                    return size;
                }

                /**
                 * Floats and doubles are compared by bit pattern, so NaN equals NaN but 0.0F and
                 * -0.0F differ here, even though writeTo omits both; Ts and Acc use plain ==.
                 */
                @Override
                public boolean equals(final Object obj) {
                    if (obj == this) {
                        return true;
                    }
                    // Any other type goes to the base class's reflective comparison.
                    if (!(obj instanceof REALTIMEGPS.EVENTSUMMARY.GPSDATA)) {
                        return super.equals(obj);
                    }
                    REALTIMEGPS.EVENTSUMMARY.GPSDATA other = (REALTIMEGPS.EVENTSUMMARY.GPSDATA) obj;

                    boolean result = true;
                    result = result && (
                            Float.floatToIntBits(getBrng())
                                    == Float.floatToIntBits(
                                    other.getBrng()));
                    result = result && (
                            Double.doubleToLongBits(getLat())
                                    == Double.doubleToLongBits(
                                    other.getLat()));
                    result = result && (
                            Double.doubleToLongBits(getLon())
                                    == Double.doubleToLongBits(
                                    other.getLon()));
                    result = result && (
                            Float.floatToIntBits(getSpd())
                                    == Float.floatToIntBits(
                                    other.getSpd()));
                    result = result && (getTs()
                            == other.getTs());
                    result = result && (getAcc()
                            == other.getAcc());
                    return result;
                }

                /**
                 * All six fields are always mixed in, since primitives have no absent state;
                 * floats enter as int bit patterns, while the double bit patterns and Ts pass
                 * through Internal.h first.
                 */
                @Override
                public int hashCode() {
                    // The inherited memoizedHashCode doubles as the cache; 0 means not yet
                    // computed.
                    if (memoizedHashCode != 0) {
                        return memoizedHashCode;
                    }
                    int hash = 41;
                    hash = (19 * hash) + getDescriptorForType().hashCode();
                    hash = (37 * hash) + BRNG_FIELD_NUMBER;
                    hash = (53 * hash) + Float.floatToIntBits(
                            getBrng());
                    hash = (37 * hash) + LAT_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.h(
                            Double.doubleToLongBits(getLat()));
                    hash = (37 * hash) + LON_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.h(
                            Double.doubleToLongBits(getLon()));
                    hash = (37 * hash) + SPD_FIELD_NUMBER;
                    hash = (53 * hash) + Float.floatToIntBits(
                            getSpd());
                    hash = (37 * hash) + TS_FIELD_NUMBER;
                    hash = (53 * hash) + Internal.h(
                            getTs());
                    hash = (37 * hash) + ACC_FIELD_NUMBER;
                    hash = (53 * hash) + getAcc();
                    // unknownFields is the inherited base-class field, mixed in with multiplier
                    // 29.
                    hash = (29 * hash) + unknownFields.hashCode();
                    memoizedHashCode = hash;
                    return hash;
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder newBuilderForType() {
                    return newBuilder();
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder newBuilderForType(
                        BuilderParent parent) {
                    // A child builder whose changes are reported to parent, used by the
                    // EVENTSUMMARY builder's list field builder.
                    return new REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder(parent);
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder toBuilder() {
                    // The default instance maps to a plain new Builder; any other message is
                    // copied in through mergeFrom.
                    return this == DEFAULT_INSTANCE
                            ? new REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder() : new REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder().mergeFrom(this);
                }

                @Override
                public com.google.protobuf.Parser<REALTIMEGPS.EVENTSUMMARY.GPSDATA> getParserForType() {
                    return PARSER;
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA getDefaultInstanceForType() {
                    return DEFAULT_INSTANCE;
                }

                @Override
                public MessageLite getDefaultInstanceForType_2() {
                    return getDefaultInstanceForType();
                }

                /**
                 * Protobuf type {@code REALTIMEGPS.EVENTSUMMARY.GPSDATA}
                 */
                public static final class Builder extends
                        com.google.protobuf.GeneratedMessageV3.Builder implements
                        GPSDATAOrBuilder {

                    /**
                     * Working copies of the six values; buildPartial copies them into the new
                     * message one by one, so builder and message never share mutable state.
                     */
                    private float brng_;
                    private double lat_;
                    private double lon_;
                    private float spd_;
                    private long ts_;
                    private int acc_;

                    // Construct using com.selrator.protobuf.RealTime.REALTIMEGPS.EVENTSUMMARY.GPSDATA.newBuilder()
                    private Builder() {
                        // maybeForceBuilderInitialization does nothing for this type, so
                        // construction only zeroes the fields.
                        maybeForceBuilderInitialization();
                    }

                    private Builder(
                            BuilderParent parent) {
                        super(parent);
                        maybeForceBuilderInitialization();
                    }

                    public static final com.google.protobuf.Descriptors.Descriptor
                    getDescriptor() {
                        return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_descriptor;
                    }

                    @Override
                    public FieldAccessorTable internalGetFieldAccessorTable() {
                        FieldAccessorTable table =
                                com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_fieldAccessorTable;
                        table.d(
                                REALTIMEGPS.EVENTSUMMARY.GPSDATA.class,
                                REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder.class);
                        return table;
                    }

                    /**
                     * Empty if-block: GPSDATA has no message-typed fields needing field builders.
                     */
                    private void maybeForceBuilderInitialization() {
                        if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                        }
                    }

                    /**
                     * Base-class state is cleared first, then all six fields return to zero,
                     * matching a fresh builder.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clear_3() {
                        super.clear_4();
                        brng_ = 0F;

                        lat_ = 0D;

                        lon_ = 0D;

                        spd_ = 0F;

                        ts_ = 0L;

                        acc_ = 0;

                        return this;
                    }

                    /**
                     * clear, clear_2 and clear_4 all funnel into clear_3.
                     */
                    @Override
                    public com.google.protobuf.GeneratedMessageV3.Builder clear_4() {
                        return clear_3();
                    }

                    @Override
                    public Message.Builder clear() {
                        return clear_3();
                    }

                    @Override
                    public MessageLite.Builder clear_2() {
                        return clear_3();
                    }

                    @Override
                    public com.google.protobuf.Descriptors.Descriptor
                    getDescriptorForType() {
                        return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_GPSDATA_descriptor;
                    }

                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA getDefaultInstanceForType() {
                        return REALTIMEGPS.EVENTSUMMARY.GPSDATA.getDefaultInstance();
                    }

                    @Override
                    public MessageLite getDefaultInstanceForType_2() {
                        return getDefaultInstanceForType();
                    }

                    /**
                     * Never throws for this type, since a freshly built GPSDATA reports
                     * isInitialized as true.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA build() {
                        REALTIMEGPS.EVENTSUMMARY.GPSDATA result = buildPartial();
                        if (!result.isInitialized()) {
                            throw newUninitializedMessageException(result);
                        }
                        return result;
                    }

                    /**
                     * Copies six primitives by value, so later edits to this builder cannot change
                     * the returned message.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA buildPartial() {
                        REALTIMEGPS.EVENTSUMMARY.GPSDATA result = new REALTIMEGPS.EVENTSUMMARY.GPSDATA(this);
                        result.brng_ = brng_;
                        result.lat_ = lat_;
                        result.lon_ = lon_;
                        result.spd_ = spd_;
                        result.ts_ = ts_;
                        result.acc_ = acc_;
                        onBuilt();
                        return result;
                    }

                    /**
                     * The other clone variants forward here; the cast keeps the concrete Builder
                     * type for chaining.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clone_4() {
                        return (REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder) super.clone_4();
                    }

                    @Override
                    public AbstractMessageLite.Builder clone_2() {
                        return clone_4();
                    }

                    @Override
                    public Message.Builder clone() {
                        return clone_4();
                    }

                    @Override
                    public MessageLite.Builder clone_3() {
                        return clone_4();
                    }

                    /**
                     * These reflective overrides only narrow the base-class return types to this
                     * Builder.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setField(
                            com.google.protobuf.Descriptors.FieldDescriptor field,
                            Object value) {
                        return (REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder) super.setField(field, value);
                    }

                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearField(
                            com.google.protobuf.Descriptors.FieldDescriptor field) {
                        return (REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder) super.clearField(field);
                    }

                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearOneof_2(
                            com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                        return (REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder) super.clearOneof_2(oneof);
                    }

                    @Override
                    public Message.Builder clearOneof(
                            com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                        return clearOneof_2(oneof);
                    }

                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setRepeatedField_2(
                            com.google.protobuf.Descriptors.FieldDescriptor field,
                            int index, Object value) {
                        return (REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder) super.setRepeatedField_2(field, index, value);
                    }

                    @Override
                    public Message.Builder setRepeatedField(
                            com.google.protobuf.Descriptors.FieldDescriptor field,
                            int index, Object value) {
                        return setRepeatedField_2(field, index, value);
                    }

                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder addRepeatedField(
                            com.google.protobuf.Descriptors.FieldDescriptor field,
                            Object value) {
                        return (REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder) super.addRepeatedField(field, value);
                    }

                    /**
                     * An exact GPSDATA goes to the typed merge; any other Message is merged
                     * reflectively by the base class.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder mergeFrom(com.google.protobuf.Message other) {
                        if (other instanceof REALTIMEGPS.EVENTSUMMARY.GPSDATA) {
                            return mergeFrom((REALTIMEGPS.EVENTSUMMARY.GPSDATA) other);
                        } else {
                            super.mergeFrom(other);
                            return this;
                        }
                    }

                    /**
                     * Non-zero values in other overwrite, and zeros never clear: with Lat 51.5
                     * here and other holding Lat 0 and Lon 2.0, the result keeps Lat 51.5 and
                     * takes Lon 2.0. A -0.0 in other equals zero under != and is skipped too.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder mergeFrom(REALTIMEGPS.EVENTSUMMARY.GPSDATA other) {
                        // Identity with the shared all-zero instance means nothing could be
                        // copied, so even onChanged is skipped.
                        if (other == REALTIMEGPS.EVENTSUMMARY.GPSDATA.getDefaultInstance()) {
                            return this;
                        }
                        if (other.getBrng() != 0F) {
                            setBrng(other.getBrng());
                        }
                        if (other.getLat() != 0D) {
                            setLat(other.getLat());
                        }
                        if (other.getLon() != 0D) {
                            setLon(other.getLon());
                        }
                        if (other.getSpd() != 0F) {
                            setSpd(other.getSpd());
                        }
                        if (other.getTs() != 0L) {
                            setTs(other.getTs());
                        }
                        if (other.getAcc() != 0) {
                            setAcc(other.getAcc());
                        }
                        // Each setter above already called onChanged, and this final call fires
                        // even when other had only zeros.
                        onChanged();
                        return this;
                    }

                    /**
                     * Always true, because GPSDATA has no required fields.
                     */
                    @Override
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Parses a whole GPSDATA with PARSER.k and then merges it, so zero fields in
                     * the parsed data leave this builder's values untouched.
                     */
                    @Override
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder mergeFrom_13(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                        REALTIMEGPS.EVENTSUMMARY.GPSDATA parsedMessage = null;
                        try {
                            parsedMessage = PARSER.k(input, extensionRegistry);
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // On failure, the value from e.a() is still merged in the finally
                            // block before the exception from e.m() propagates.
                            parsedMessage = (REALTIMEGPS.EVENTSUMMARY.GPSDATA) e.a();
                            throw e.m();
                        } finally {
                            if (parsedMessage != null) {
                                mergeFrom(parsedMessage);
                            }
                        }
                        return this;
                    }

                    @Override
                    public AbstractMessageLite.Builder mergeFrom_11(CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry) throws IOException {
                        return mergeFrom_13(input, extensionRegistry);
                    }

                    @Override
                    public Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                            throws IOException {
                        return mergeFrom_13(input, extensionRegistry);
                    }

                    /**
                     * Returns this without storing unknownFields.
                     */
                    @Override
                    public final REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
                        return this;
                    }

                    @Override
                    public Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                        return mergeUnknownFields_2(unknownFields);
                    }

                    /**
                     * Leaves the builder unchanged whatever set is passed.
                     */
                    @Override
                    public final REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                        return this;
                    }

                    @Override
                    public float getBrng() {
                        return brng_;
                    }

                    /**
                     * Any float is accepted, NaN and negatives included; no range check is made.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setBrng(float value) {

                        brng_ = value;
                        onChanged();
                        return this;
                    }

                    /**
                     * Resets to 0F, which on the wire is the same as never setting the field.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearBrng() {

                        brng_ = 0F;
                        onChanged();
                        return this;
                    }

                    @Override
                    public double getLat() {
                        return lat_;
                    }

                    /**
                     * No bounds check: any double is stored as given.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setLat(double value) {

                        lat_ = value;
                        onChanged();
                        return this;
                    }

                    /**
                     * Back to 0D, which writeTo omits.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearLat() {

                        lat_ = 0D;
                        onChanged();
                        return this;
                    }

                    @Override
                    public double getLon() {
                        return lon_;
                    }

                    /**
                     * Stored without validation.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setLon(double value) {

                        lon_ = value;
                        onChanged();
                        return this;
                    }

                    /**
                     * Back to 0D, which equals and the wire both treat as unset.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearLon() {

                        lon_ = 0D;
                        onChanged();
                        return this;
                    }

                    @Override
                    public float getSpd() {
                        return spd_;
                    }

                    /**
                     * Stored without validation; NaN is kept and would be written, since NaN !=
                     * 0F.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setSpd(float value) {

                        spd_ = value;
                        onChanged();
                        return this;
                    }

                    /**
                     * Returns Spd to zero.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearSpd() {

                        spd_ = 0F;
                        onChanged();
                        return this;
                    }

                    @Override
                    public long getTs() {
                        return ts_;
                    }

                    /**
                     * Any long is stored as given; zero is the only value writeTo leaves out.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setTs(long value) {

                        ts_ = value;
                        onChanged();
                        return this;
                    }

                    /**
                     * Returns Ts to 0L, which writeTo omits.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearTs() {

                        ts_ = 0L;
                        onChanged();
                        return this;
                    }

                    @Override
                    public int getAcc() {
                        return acc_;
                    }

                    /**
                     * Stored as given; only zero is omitted on write.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder setAcc(int value) {

                        acc_ = value;
                        onChanged();
                        return this;
                    }

                    /**
                     * Returns Acc to zero.
                     */
                    public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder clearAcc() {

                        acc_ = 0;
                        onChanged();
                        return this;
                    }
                }
            }

            /**
             * Read-only view shared by GPSDATA and its Builder, covering the six value getters
             * plus the restated reflective MessageOrBuilder methods.
             */
            public interface GPSDATAOrBuilder extends MessageOrBuilder {
                List<String> findInitializationErrors();

                int getAcc();

                @Override
                Map<Descriptors.FieldDescriptor, Object> getAllFields();

                float getBrng();

                @Override
                Message getDefaultInstanceForType();

                @Override
                MessageLite getDefaultInstanceForType_2();

                @Override
                Descriptors.Descriptor getDescriptorForType();

                @Override
                Object getField(Descriptors.FieldDescriptor field);

                String getInitializationErrorString();

                double getLat();

                double getLon();

                @Override
                Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

                Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

                @Override
                int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

                float getSpd();

                long getTs();

                @Override
                UnknownFieldSet getUnknownFields();

                @Override
                boolean hasField(Descriptors.FieldDescriptor field);

                boolean hasOneof(Descriptors.OneofDescriptor oneof);

                @Override
                boolean isInitialized();
            }

            /**
             * Protobuf type {@code REALTIMEGPS.EVENTSUMMARY}
             */
            public static final class Builder extends
                    com.google.protobuf.GeneratedMessageV3.Builder implements
                    EVENTSUMMARYOrBuilder {

                /**
                 * Bit 0x2 set means gpsData_ is an ArrayList this builder created and may mutate
                 * in place. Clear means the list may be shared, with an empty list or a built
                 * message, and must be copied by ensureGpsDataIsMutable before any change.
                 */
                private int bitField0_;
                /**
                 * String or ByteString; getLocale and getLocaleBytes convert on demand and cache
                 * the new form here.
                 */
                private Object locale_ = "";
                /**
                 * Starts as the immutable empty list with bit 0x2 clear, so the first edit copies
                 * it into an ArrayList.
                 */
                private List<REALTIMEGPS.EVENTSUMMARY.GPSDATA> gpsData_ = Collections.emptyList();
                /**
                 * Once created, this holder owns the GpsData list and gpsData_ is nulled; every
                 * list method checks it first and takes the field-builder branch when it exists.
                 */
                private com.google.protobuf.RepeatedFieldBuilderV3<
                        REALTIMEGPS.EVENTSUMMARY.GPSDATA, REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder, REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder> gpsDataBuilder_;
                /**
                 * Dual-form storage for TripId, following the same rule as locale_.
                 */
                private Object tripId_ = "";
                /**
                 * Dual-form storage for LocTz.
                 */
                private Object locTz_ = "";

                // Construct using com.selrator.protobuf.RealTime.REALTIMEGPS.EVENTSUMMARY.newBuilder()
                private Builder() {
                    // May create the list's field builder right away, depending on
                    // alwaysUseFieldBuilders.
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        BuilderParent parent) {
                    // Keeps the parent so this builder's onChanged reaches the enclosing
                    // REALTIMEGPS builder.
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                public static final com.google.protobuf.Descriptors.Descriptor
                getDescriptor() {
                    return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor;
                }

                @Override
                public FieldAccessorTable internalGetFieldAccessorTable() {
                    FieldAccessorTable table =
                            com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_fieldAccessorTable;
                    table.d(
                            REALTIMEGPS.EVENTSUMMARY.class,
                            REALTIMEGPS.EVENTSUMMARY.Builder.class);
                    return table;
                }

                /**
                 * When alwaysUseFieldBuilders is set, the list's field builder exists from the
                 * start, so every GpsData method takes its field-builder branch.
                 */
                private void maybeForceBuilderInitialization() {
                    if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                        getGpsDataFieldBuilder();
                    }
                }

                /**
                 * Strings go back to empty. The list either returns to the shared empty list, with
                 * bit 0x2 cleared so the next edit copies, or, when a field builder exists, that
                 * builder is kept and its h method is called instead of dropping it.
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder clear_3() {
                    super.clear_4();
                    locale_ = "";

                    if (gpsDataBuilder_ == null) {
                        gpsData_ = Collections.emptyList();
                        // Clearing the bit is essential: the empty list is immutable, and without
                        // a copy the next add would throw UnsupportedOperationException.
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        gpsDataBuilder_.h();
                    }
                    tripId_ = "";

                    locTz_ = "";

                    return this;
                }

                @Override
                public com.google.protobuf.GeneratedMessageV3.Builder clear_4() {
                    return clear_3();
                }

                @Override
                public Message.Builder clear() {
                    return clear_3();
                }

                @Override
                public MessageLite.Builder clear_2() {
                    return clear_3();
                }

                @Override
                public com.google.protobuf.Descriptors.Descriptor
                getDescriptorForType() {
                    return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_EVENTSUMMARY_descriptor;
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY getDefaultInstanceForType() {
                    return REALTIMEGPS.EVENTSUMMARY.getDefaultInstance();
                }

                @Override
                public MessageLite getDefaultInstanceForType_2() {
                    return getDefaultInstanceForType();
                }

                /**
                 * For this type it never throws, since a new EVENTSUMMARY reports isInitialized as
                 * true.
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY build() {
                    REALTIMEGPS.EVENTSUMMARY result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                /**
                 * Builder and message end up sharing one list object, but any later add, set or
                 * remove here copies first. Build with 2 entries, then addGpsData: with bit 0x2
                 * clear, a 2-element copy is made and the third entry goes there, so the built
                 * message still has 2.
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY buildPartial() {
                    REALTIMEGPS.EVENTSUMMARY result = new REALTIMEGPS.EVENTSUMMARY(this);
                    result.locale_ = locale_;
                    if (gpsDataBuilder_ == null) {
                        if (((bitField0_ & 0x00000002) != 0)) {
                            // Wrapping as unmodifiable keeps the built message's list read-only,
                            // and clearing the bit marks it as shared for this builder.
                            gpsData_ = Collections.unmodifiableList(gpsData_);
                            bitField0_ = (bitField0_ & ~0x00000002);
                        }
                        result.gpsData_ = gpsData_;
                    } else {
                        // With a field builder present, the list comes from its g() result
                        // instead.
                        result.gpsData_ = gpsDataBuilder_.g();
                    }
                    result.tripId_ = tripId_;
                    result.locTz_ = locTz_;
                    // The message's own copy of the flag is simply zeroed.
                    result.bitField0_ = 0;
                    onBuilt();
                    return result;
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder clone_4() {
                    return (REALTIMEGPS.EVENTSUMMARY.Builder) super.clone_4();
                }

                @Override
                public AbstractMessageLite.Builder clone_2() {
                    return clone_4();
                }

                @Override
                public Message.Builder clone() {
                    return clone_4();
                }

                @Override
                public MessageLite.Builder clone_3() {
                    return clone_4();
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder setField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        Object value) {
                    return (REALTIMEGPS.EVENTSUMMARY.Builder) super.setField(field, value);
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder clearField(
                        com.google.protobuf.Descriptors.FieldDescriptor field) {
                    return (REALTIMEGPS.EVENTSUMMARY.Builder) super.clearField(field);
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder clearOneof_2(
                        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                    return (REALTIMEGPS.EVENTSUMMARY.Builder) super.clearOneof_2(oneof);
                }

                @Override
                public Message.Builder clearOneof(
                        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                    return clearOneof_2(oneof);
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder setRepeatedField_2(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        int index, Object value) {
                    return (REALTIMEGPS.EVENTSUMMARY.Builder) super.setRepeatedField_2(field, index, value);
                }

                @Override
                public Message.Builder setRepeatedField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        int index, Object value) {
                    return setRepeatedField_2(field, index, value);
                }

                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder addRepeatedField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        Object value) {
                    return (REALTIMEGPS.EVENTSUMMARY.Builder) super.addRepeatedField(field, value);
                }

                /**
                 * Exact EVENTSUMMARY values take the typed merge; other Message types use the base
                 * class's reflective merge.
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder mergeFrom(com.google.protobuf.Message other) {
                    if (other instanceof REALTIMEGPS.EVENTSUMMARY) {
                        return mergeFrom((REALTIMEGPS.EVENTSUMMARY) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                /**
                 * Non-empty strings replace this builder's values and GpsData entries are
                 * appended; empty strings and empty lists in other leave this builder as it was.
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder mergeFrom(REALTIMEGPS.EVENTSUMMARY other) {
                    // Identity with the shared empty instance means nothing to copy, so even
                    // onChanged is skipped.
                    if (other == REALTIMEGPS.EVENTSUMMARY.getDefaultInstance()) {
                        return this;
                    }
                    // Calling other.getLocale() first leaves other's field in String form, and
                    // that same object is then shared, not copied.
                    if (!other.getLocale().isEmpty()) {
                        locale_ = other.locale_;
                        onChanged();
                    }
                    // Plain path: an empty list here simply adopts other's list by reference,
                    // while a non-empty one is copied if shared and then gets other's entries
                    // appended. [] merged with [a, b] shares [a, b]; [a] merged with [b, c]
                    // becomes [a, b, c].
                    if (gpsDataBuilder_ == null) {
                        if (!other.gpsData_.isEmpty()) {
                            if (gpsData_.isEmpty()) {
                                gpsData_ = other.gpsData_;
                                // The adopted list belongs to other, so the bit is cleared to
                                // force a copy before any local edit.
                                bitField0_ = (bitField0_ & ~0x00000002);
                            } else {
                                ensureGpsDataIsMutable();
                                gpsData_.addAll(other.gpsData_);
                            }
                            onChanged();
                        }
                    } else {
                        if (!other.gpsData_.isEmpty()) {
                            // Field-builder path: depending on gpsDataBuilder_.u(), the field
                            // builder is disposed of through i() and the other list adopted as
                            // above (recreating the field builder only when alwaysUseFieldBuilders
                            // is set), or other's entries are handed to its b method.
                            if (gpsDataBuilder_.u()) {
                                gpsDataBuilder_.i();
                                gpsDataBuilder_ = null;
                                gpsData_ = other.gpsData_;
                                bitField0_ = (bitField0_ & ~0x00000002);
                                gpsDataBuilder_ =
                                        com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ? getGpsDataFieldBuilder() : null;
                            } else {
                                gpsDataBuilder_.b(other.gpsData_);
                            }
                        }
                    }
                    // Only a non-empty TripId replaces this builder's value.
                    if (!other.getTripId().isEmpty()) {
                        tripId_ = other.tripId_;
                        onChanged();
                    }
                    // Only a non-empty LocTz replaces this builder's value.
                    if (!other.getLocTz().isEmpty()) {
                        locTz_ = other.locTz_;
                        onChanged();
                    }
                    // Fires even when no field above was copied.
                    onChanged();
                    return this;
                }

                /**
                 * Always true: no required fields.
                 */
                @Override
                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Parses a complete EVENTSUMMARY and merges it, so parsed GpsData entries are
                 * appended to the existing ones rather than replacing them.
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY.Builder mergeFrom_13(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    REALTIMEGPS.EVENTSUMMARY parsedMessage = null;
                    try {
                        parsedMessage = PARSER.k(input, extensionRegistry);
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // A value taken from the exception's a method is still merged in the
                        // finally block before the exception from e.m() propagates.
                        parsedMessage = (REALTIMEGPS.EVENTSUMMARY) e.a();
                        throw e.m();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                @Override
                public AbstractMessageLite.Builder mergeFrom_11(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry) throws IOException {
                    return mergeFrom_13(input, extensionRegistry);
                }

                @Override
                public Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    return mergeFrom_13(input, extensionRegistry);
                }

                /**
                 * Returns this without storing unknownFields; the Message.Builder overload below
                 * forwards here.
                 */
                @Override
                public final REALTIMEGPS.EVENTSUMMARY.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
                    return this;
                }

                @Override
                public Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return mergeUnknownFields_2(unknownFields);
                }

                /**
                 * Leaves the builder unchanged.
                 */
                @Override
                public final REALTIMEGPS.EVENTSUMMARY.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return this;
                }

                /**
                 * Copies at most once per sharing episode: a shared [a, b] becomes a fresh
                 * 2-element ArrayList and bit 0x2 is set, so later edits skip the copy until
                 * buildPartial, clear_3, clearGpsData or an adopting merge clears the bit again.
                 */
                private void ensureGpsDataIsMutable() {
                    if (!((bitField0_ & 0x00000002) != 0)) {
                        gpsData_ = new ArrayList<>(gpsData_);
                        bitField0_ |= 0x00000002;
                    }
                }

                /**
                 * <code>string Locale = 1;</code>
                 */
                @Override
                public String getLocale() {
                    // The branches are written the other way round from the message's getter, with
                    // the same effect: a ByteString is turned into a String by x() and cached.
                    Object ref = locale_;
                    if (!(ref instanceof String)) {
                        com.google.protobuf.ByteString bs =
                                (com.google.protobuf.ByteString) ref;
                        String s = bs.x();
                        locale_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>string Locale = 1;</code>
                 */
                @Override
                public com.google.protobuf.ByteString
                getLocaleBytes() {
                    // Caches the ByteString form, replacing any String.
                    Object ref = locale_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b =
                                com.google.protobuf.ByteString.h(
                                        (String) ref);
                        locale_ = b;
                        return b;
                    } else {
                        return (com.google.protobuf.ByteString) ref;
                    }
                }

                /**
                 * <code>string Locale = 1;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder setLocale(
                        String value) {
                    // Null is rejected; an empty string is accepted and later treated as unset by
                    // writeTo.
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    locale_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string Locale = 1;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder clearLocale() {

                    // The default instance's Locale, which its constructor set to an empty string.
                    locale_ = getDefaultInstance().getLocale();
                    onChanged();
                    return this;
                }

                /**
                 * <code>string Locale = 1;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder setLocaleBytes(
                        com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    // checkByteStringIsUtf8 runs before the assignment, so input it rejects leaves
                    // locale_ as it was.
                    checkByteStringIsUtf8(value);

                    locale_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                @Override
                public List<REALTIMEGPS.EVENTSUMMARY.GPSDATA> getGpsDataList() {
                    // The plain path returns an unmodifiable view of the live list: while bit 0x2
                    // is set, later edits show through it, but once a copy is made the view keeps
                    // showing the old list.
                    if (gpsDataBuilder_ == null) {
                        return java.util.Collections.unmodifiableList(gpsData_);
                    } else {
                        return gpsDataBuilder_.q();
                    }
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                @Override
                public int getGpsDataCount() {
                    // Reads the size from whichever holder is active.
                    if (gpsDataBuilder_ == null) {
                        return gpsData_.size();
                    } else {
                        return gpsDataBuilder_.n();
                    }
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA getGpsData(int index) {
                    // Index rules follow List.get: out-of-range indexes throw
                    // IndexOutOfBoundsException.
                    if (gpsDataBuilder_ == null) {
                        return gpsData_.get(index);
                    } else {
                        return gpsDataBuilder_.o(index);
                    }
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder setGpsData(
                        int index, REALTIMEGPS.EVENTSUMMARY.GPSDATA value) {
                    // Null is checked only on the plain path; the field builder's x method
                    // receives the value directly.
                    if (gpsDataBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        // The copy happens before set, so an out-of-range index still leaves a
                        // private copy behind when List.set throws.
                        ensureGpsDataIsMutable();
                        gpsData_.set(index, value);
                        onChanged();
                    } else {
                        gpsDataBuilder_.x(index, value);
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder setGpsData(
                        int index, REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder builderForValue) {
                    // builderForValue is built right away, so the list holds a snapshot of it.
                    if (gpsDataBuilder_ == null) {
                        ensureGpsDataIsMutable();
                        gpsData_.set(index, builderForValue.build());
                        onChanged();
                    } else {
                        gpsDataBuilder_.x(index, builderForValue.build());
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder addGpsData(REALTIMEGPS.EVENTSUMMARY.GPSDATA value) {
                    // Appends to the end; the null check guards only the plain path.
                    if (gpsDataBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureGpsDataIsMutable();
                        gpsData_.add(value);
                        onChanged();
                    } else {
                        gpsDataBuilder_.f(value);
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder addGpsData(
                        int index, REALTIMEGPS.EVENTSUMMARY.GPSDATA value) {
                    // Inserts at index and shifts later entries right; index may equal the current
                    // size to append.
                    if (gpsDataBuilder_ == null) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        ensureGpsDataIsMutable();
                        gpsData_.add(index, value);
                        onChanged();
                    } else {
                        gpsDataBuilder_.e(index, value);
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder addGpsData(
                        REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder builderForValue) {
                    // Builds the given builder now and appends the result.
                    if (gpsDataBuilder_ == null) {
                        ensureGpsDataIsMutable();
                        gpsData_.add(builderForValue.build());
                        onChanged();
                    } else {
                        gpsDataBuilder_.f(builderForValue.build());
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder addGpsData(
                        int index, REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder builderForValue) {
                    // Builds first, then inserts at index.
                    if (gpsDataBuilder_ == null) {
                        ensureGpsDataIsMutable();
                        gpsData_.add(index, builderForValue.build());
                        onChanged();
                    } else {
                        gpsDataBuilder_.e(index, builderForValue.build());
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder addAllGpsData(
                        Iterable<? extends REALTIMEGPS.EVENTSUMMARY.GPSDATA> values) {
                    // The mutability copy happens even when values is empty, before
                    // AbstractMessageLite.Builder.addAll appends the entries in iteration order.
                    if (gpsDataBuilder_ == null) {
                        ensureGpsDataIsMutable();
                        com.google.protobuf.AbstractMessageLite.Builder.addAll(
                                values, gpsData_);
                        onChanged();
                    } else {
                        gpsDataBuilder_.b(values);
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder clearGpsData() {
                    // Plain path returns to the shared empty list without copying and clears bit
                    // 0x2; with a field builder, its h method is called instead.
                    if (gpsDataBuilder_ == null) {
                        gpsData_ = Collections.emptyList();
                        bitField0_ = (bitField0_ & ~0x00000002);
                        onChanged();
                    } else {
                        gpsDataBuilder_.h();
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder removeGpsData(int index) {
                    // Copies if shared, then removes, shifting later entries left; an out-of-range
                    // index throws from List.remove.
                    if (gpsDataBuilder_ == null) {
                        ensureGpsDataIsMutable();
                        gpsData_.remove(index);
                        onChanged();
                    } else {
                        gpsDataBuilder_.w(index);
                    }
                    return this;
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder getGpsDataBuilder(
                        int index) {
                    // Forces the list's field builder into existence, so every later list call
                    // here takes the field-builder branch.
                    return getGpsDataFieldBuilder().l(index);
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                @Override
                public REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder getGpsDataOrBuilder(
                        int index) {
                    // Returns the plain element directly, or the field builder's r(index) view,
                    // which can reflect in-progress edits.
                    if (gpsDataBuilder_ == null) {
                        return gpsData_.get(index);
                    } else {
                        return gpsDataBuilder_.r(index);
                    }
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                @Override
                public List<? extends REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder>
                getGpsDataOrBuilderList() {
                    // The field builder's s() view when one exists; otherwise an unmodifiable view
                    // of the plain list.
                    if (gpsDataBuilder_ != null) {
                        return gpsDataBuilder_.s();
                    } else {
                        return java.util.Collections.unmodifiableList(gpsData_);
                    }
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder addGpsDataBuilder() {
                    // Appends a new entry seeded from GPSDATA's all-zero default instance and
                    // returns its nested builder, creating the list's field builder if needed.
                    return getGpsDataFieldBuilder().d(
                            REALTIMEGPS.EVENTSUMMARY.GPSDATA.getDefaultInstance());
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder addGpsDataBuilder(
                        int index) {
                    // Inserts a zero-valued entry at index through the field builder's c method.
                    return getGpsDataFieldBuilder().c(
                            index, REALTIMEGPS.EVENTSUMMARY.GPSDATA.getDefaultInstance());
                }

                /**
                 * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
                 */
                public List<REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder>
                getGpsDataBuilderList() {
                    // Forces the field builder into existence and returns the result of its m
                    // method.
                    return getGpsDataFieldBuilder().m();
                }

                /**
                 * Seeds the field builder with the current list and with whether this builder owns
                 * it (bit 0x2), plus the parent for child notifications and the current isClean()
                 * state.
                 */
                private com.google.protobuf.RepeatedFieldBuilderV3<
                        REALTIMEGPS.EVENTSUMMARY.GPSDATA, REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder, REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder>
                getGpsDataFieldBuilder() {
                    if (gpsDataBuilder_ == null) {
                        gpsDataBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
                                REALTIMEGPS.EVENTSUMMARY.GPSDATA, REALTIMEGPS.EVENTSUMMARY.GPSDATA.Builder, REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder>(
                                gpsData_,
                                ((bitField0_ & 0x00000002) != 0),
                                getParentForChildren(),
                                isClean());
                        // The plain list is nulled so it is never read again; every list method
                        // checks gpsDataBuilder_ first, and mergeFrom's adopting branch reassigns
                        // gpsData_ before using it.
                        gpsData_ = null;
                    }
                    return gpsDataBuilder_;
                }

                /**
                 * <code>string TripId = 3;</code>
                 */
                @Override
                public String getTripId() {
                    // Same lazy ByteString-to-String conversion as getLocale, cached in tripId_.
                    Object ref = tripId_;
                    if (!(ref instanceof String)) {
                        com.google.protobuf.ByteString bs =
                                (com.google.protobuf.ByteString) ref;
                        String s = bs.x();
                        tripId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>string TripId = 3;</code>
                 */
                @Override
                public com.google.protobuf.ByteString
                getTripIdBytes() {
                    // Caches the ByteString form in tripId_.
                    Object ref = tripId_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b =
                                com.google.protobuf.ByteString.h(
                                        (String) ref);
                        tripId_ = b;
                        return b;
                    } else {
                        return (com.google.protobuf.ByteString) ref;
                    }
                }

                /**
                 * <code>string TripId = 3;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder setTripId(
                        String value) {
                    // Null is rejected; an empty string is stored and later omitted by writeTo.
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    tripId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string TripId = 3;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder clearTripId() {

                    // Resets to the default instance's TripId, the empty string from its
                    // constructor.
                    tripId_ = getDefaultInstance().getTripId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>string TripId = 3;</code>
                 */
                public REALTIMEGPS.EVENTSUMMARY.Builder setTripIdBytes(
                        com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    // The UTF-8 check precedes the assignment, so input it rejects changes
                    // nothing.
                    checkByteStringIsUtf8(value);

                    tripId_ = value;
                    onChanged();
                    return this;
                }

                @Override
                public String getLocTz() {
                    // Same lazy conversion as the other string getters, for field 4.
                    Object ref = locTz_;
                    if (!(ref instanceof String)) {
                        com.google.protobuf.ByteString bs =
                                (com.google.protobuf.ByteString) ref;
                        String s = bs.x();
                        locTz_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                @Override
                public com.google.protobuf.ByteString
                getLocTzBytes() {
                    // Caches the ByteString form of LocTz.
                    Object ref = locTz_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b =
                                com.google.protobuf.ByteString.h(
                                        (String) ref);
                        locTz_ = b;
                        return b;
                    } else {
                        return (com.google.protobuf.ByteString) ref;
                    }
                }

                public REALTIMEGPS.EVENTSUMMARY.Builder setLocTz(
                        String value) {
                    // Null is rejected; any other string is stored as given.
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    locTz_ = value;
                    onChanged();
                    return this;
                }

                public REALTIMEGPS.EVENTSUMMARY.Builder clearLocTz() {

                    // Resets to the default instance's LocTz.
                    locTz_ = getDefaultInstance().getLocTz();
                    onChanged();
                    return this;
                }

                public REALTIMEGPS.EVENTSUMMARY.Builder setLocTzBytes(
                        com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    // Checked with checkByteStringIsUtf8 before storing.
                    checkByteStringIsUtf8(value);

                    locTz_ = value;
                    onChanged();
                    return this;
                }
            }
        }

        /**
         * Read-only view shared by EVENTSUMMARY and its Builder, so readers of Locale, GpsData,
         * TripId and LocTz can accept either.
         */
        public interface EVENTSUMMARYOrBuilder extends
                com.google.protobuf.MessageOrBuilder {

            /**
             * <code>string Locale = 1;</code>
             */
            String getLocale();

            /**
             * <code>string Locale = 1;</code>
             */
            com.google.protobuf.ByteString
            getLocaleBytes();

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            List<REALTIMEGPS.EVENTSUMMARY.GPSDATA>
            getGpsDataList();

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            REALTIMEGPS.EVENTSUMMARY.GPSDATA getGpsData(int index);

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            int getGpsDataCount();

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            List<? extends REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder>
            getGpsDataOrBuilderList();

            /**
             * <code>repeated .REALTIMEGPS.EVENTSUMMARY.GPSDATA GpsData = 2;</code>
             */
            REALTIMEGPS.EVENTSUMMARY.GPSDATAOrBuilder getGpsDataOrBuilder(
                    int index);

            /**
             * <code>string TripId = 3;</code>
             */
            String getTripId();

            /**
             * <code>string TripId = 3;</code>
             */
            com.google.protobuf.ByteString
            getTripIdBytes();

            /**
             * LocTz getters for field 4; like the other string fields, each has a String and a
             * ByteString form.
             */
            String getLocTz();

            com.google.protobuf.ByteString
            getLocTzBytes();

            List<String> findInitializationErrors();

            @Override
            Map<Descriptors.FieldDescriptor, Object> getAllFields();

            @Override
            Message getDefaultInstanceForType();

            @Override
            MessageLite getDefaultInstanceForType_2();

            @Override
            Descriptors.Descriptor getDescriptorForType();

            @Override
            Object getField(Descriptors.FieldDescriptor field);

            String getInitializationErrorString();

            @Override
            Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

            Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

            @Override
            int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

            @Override
            UnknownFieldSet getUnknownFields();

            @Override
            boolean hasField(Descriptors.FieldDescriptor field);

            boolean hasOneof(Descriptors.OneofDescriptor oneof);

            @Override
            boolean isInitialized();
        }

        /**
         * Protobuf type {@code REALTIMEGPS.PACKETMETADATA}
         */
        public static final class PACKETMETADATA extends
                com.google.protobuf.GeneratedMessageV3 implements
                PACKETMETADATAOrBuilder {

            /**
             * Keys follow (field number << 3) | wire type: UserId 10, MessageTypeId 26 and OrgId
             * 34 are length-delimited, and MessageTimestamp is 16 = (2 << 3) | 0, a varint.
             */
            public static final int USERID_FIELD_NUMBER = 1;
            public static final int MESSAGE_TIMESTAMP_FIELD_NUMBER = 2;
            public static final int MESSAGETYPEID_FIELD_NUMBER = 3;
            public static final int ORGID_FIELD_NUMBER = 4;
            private static final long serialVersionUID = 0L;
            /**
             * Shared empty instance with three empty strings and timestamp 0.
             */
            private static final PACKETMETADATA DEFAULT_INSTANCE;
            /**
             * Used by the static parse methods, by REALTIMEGPS's nested parse of field 1, and by
             * Builder.mergeFrom_13 through k.
             */
            private static final com.google.protobuf.Parser<PACKETMETADATA>
                    PARSER = new com.google.protobuf.AbstractParser<PACKETMETADATA>() {
                @Override
                public PACKETMETADATA k(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    return new PACKETMETADATA(input, extensionRegistry);
                }
            };

            static {
                // Built with the no-argument constructor, so every getter on it returns empty or
                // zero.
                DEFAULT_INSTANCE = new PACKETMETADATA();
            }

            /**
             * isInitialized memo; only 1 is ever stored.
             */
            private byte memoizedIsInitialized = -1;
            /**
             * String or ByteString, swapped and cached by getUserId and getUserIdBytes; volatile
             * so the cached form is seen across threads.
             */
            private volatile Object userId_;
            /**
             * Zero means unset on the wire: writeTo omits it and merges never copy it.
             */
            private long messageTimestamp_;
            /**
             * Dual-form storage for MessageTypeId, field 3.
             */
            private volatile Object messageTypeId_;
            /**
             * Dual-form storage for OrgId, field 4.
             */
            private volatile Object orgId_;

            // Use PACKETMETADATA.newBuilder() to construct.
            private PACKETMETADATA(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
                // Leaves fields at Java defaults; PACKETMETADATA.Builder.buildPartial fills all
                // four right after.
                super(builder);
            }

            /**
             * Explicit defaults so missing fields read as empty strings and 0, never null.
             */
            private PACKETMETADATA() {
                userId_ = "";
                messageTimestamp_ = 0L;
                messageTypeId_ = "";
                orgId_ = "";
            }

            private PACKETMETADATA(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                // Defaults first; keys absent from the input leave them untouched.
                this();
                try {
                    boolean done = false;
                    while (!done) {
                        // Each pass takes one key; repeated keys overwrite, so the last value in
                        // the input wins.
                        int tag = input.H();
                        switch (tag) {
                            case 0: {
                                done = true;
                                break;
                            }
                            default: {
                                // A false result from input.L(tag) stops the loop.
                                if (!input.L(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Key 10 is field 1 UserId, wire type 2.
                            case 10: {
                                String s = input.G();

                                userId_ = s;
                                break;
                            }
                            // Key 16 is field 2 MessageTimestamp, wire type 0.
                            case 16: {

                                messageTimestamp_ = input.w();
                                break;
                            }
                            // Key 26 is field 3 MessageTypeId, wire type 2.
                            case 26: {
                                String s = input.G();

                                messageTypeId_ = s;
                                break;
                            }
                            // Key 34 is field 4 OrgId, wire type 2.
                            case 34: {
                                String s = input.G();

                                orgId_ = s;
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The partly filled message goes to j before rethrowing; a plain IOException
                    // is wrapped first.
                    e.j(this);
                    throw e;
                } catch (java.io.IOException e) {
                    InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e);
                    wrapped.j(this);
                    throw wrapped;
                } finally {
                    // Runs whether or not parsing succeeded.
                    makeExtensionsImmutable();
                }
            }

            public static PACKETMETADATA getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static com.google.protobuf.Parser<PACKETMETADATA> parser() {
                return PARSER;
            }

            public static final com.google.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_PACKETMETADATA_descriptor;
            }

            /**
             * An empty builder, because toBuilder on the default instance skips merging.
             */
            public static REALTIMEGPS.PACKETMETADATA.Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            /**
             * A null prototype throws a NullPointerException in mergeFrom at other.getUserId().
             */
            public static REALTIMEGPS.PACKETMETADATA.Builder newBuilder(REALTIMEGPS.PACKETMETADATA prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            /**
             * Reads one length-prefixed PACKETMETADATA.
             */
            public static REALTIMEGPS.PACKETMETADATA parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input);
            }

            public static REALTIMEGPS.PACKETMETADATA parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(
                    com.google.protobuf.CodedInputStream input) throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            /**
             * Parses one complete message from an in-memory buffer.
             */
            public static REALTIMEGPS.PACKETMETADATA parseFrom(com.google.protobuf.ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.c(data);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.b(data, extensionRegistry);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.a(data);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.f(data, extensionRegistry);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static REALTIMEGPS.PACKETMETADATA parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            /**
             * Returns UnknownFieldSet.c() regardless of the parsed input.
             */
            @Override
            public final com.google.protobuf.UnknownFieldSet
            getUnknownFields() {
                return com.google.protobuf.UnknownFieldSet.c();
            }

            /**
             * Shared table from RealTime, with both classes passed to its d method on each call.
             */
            @Override
            public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table =
                        com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_PACKETMETADATA_fieldAccessorTable;
                table.d(REALTIMEGPS.PACKETMETADATA.class, REALTIMEGPS.PACKETMETADATA.Builder.class);
                return table;
            }

            /**
             * <code>string UserId = 1;</code>
             */
            @Override
            public String getUserId() {
                // A ByteString is turned into a String by x() and cached in userId_; a String is
                // returned directly.
                Object ref = userId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.x();
                    userId_ = s;
                    return s;
                }
            }

            /**
             * <code>string UserId = 1;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getUserIdBytes() {
                // Converts to ByteString once and caches it, which writeTo and getSerializedSize
                // rely on for their emptiness checks.
                Object ref = userId_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.h((String) ref);
                    userId_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            @Override
            public long getMessageTimestamp() {
                // 0 covers both an explicit zero and a missing field 2.
                return messageTimestamp_;
            }

            /**
             * <code>string MessageTypeId = 3;</code>
             */
            @Override
            public String getMessageTypeId() {
                // Lazy conversion, cached in messageTypeId_.
                Object ref = messageTypeId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.x();
                    messageTypeId_ = s;
                    return s;
                }
            }

            /**
             * <code>string MessageTypeId = 3;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getMessageTypeIdBytes() {
                // Caches the ByteString form of MessageTypeId.
                Object ref = messageTypeId_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.h((String) ref);
                    messageTypeId_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * <code>string OrgId = 4;</code>
             */
            @Override
            public String getOrgId() {
                // Lazy conversion, cached in orgId_.
                Object ref = orgId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.x();
                    orgId_ = s;
                    return s;
                }
            }

            /**
             * <code>string OrgId = 4;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getOrgIdBytes() {
                // Caches the ByteString form of OrgId.
                Object ref = orgId_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.h((String) ref);
                    orgId_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }

            /**
             * No required fields; every call returns true.
             */
            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return true;
                if (isInitialized == 0) return false;

                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Skips empty strings and a zero timestamp: a message with MessageTimestamp 0 and
             * UserId "u" writes only field 1.
             */
            @Override
            public void writeTo(com.google.protobuf.CodedOutputStream output)
                    throws java.io.IOException {
                if (!getUserIdBytes().isEmpty()) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 1, userId_);
                }
                if (messageTimestamp_ != 0L) {
                    output.H0(2, messageTimestamp_);
                }
                if (!getMessageTypeIdBytes().isEmpty()) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 3, messageTypeId_);
                }
                if (!getOrgIdBytes().isEmpty()) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 4, orgId_);
                }
            }

            /**
             * Memoized in the inherited memoizedSize; the conditions mirror writeTo exactly.
             */
            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) return size;

                size = 0;
                if (!getUserIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, userId_);
                }
                if (messageTimestamp_ != 0L) {
                    size += com.google.protobuf.CodedOutputStream
                            .y(2, messageTimestamp_);
                }
                if (!getMessageTypeIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, messageTypeId_);
                }
                if (!getOrgIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, orgId_);
                }
                memoizedSize = size;
                return size;
            }

            /**
             * Compares the three strings by value and the timestamp with ==, with no presence
             * checks, so an empty string equals an unset one.
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof REALTIMEGPS.PACKETMETADATA)) {
                    return super.equals(obj);
                }
                REALTIMEGPS.PACKETMETADATA other = (REALTIMEGPS.PACKETMETADATA) obj;

                boolean result = true;
                result = result && getUserId()
                        .equals(other.getUserId());
                result = result && (getMessageTimestamp()
                        == other.getMessageTimestamp());
                result = result && getMessageTypeId()
                        .equals(other.getMessageTypeId());
                result = result && getOrgId()
                        .equals(other.getOrgId());
                return result;
            }

            /**
             * All four fields are always mixed in; the long timestamp goes through Internal.h
             * before being combined.
             */
            @Override
            public int hashCode() {
                if (memoizedHashCode != 0) {
                    return memoizedHashCode;
                }
                int hash = 41;
                hash = (19 * hash) + getDescriptorForType().hashCode();
                hash = (37 * hash) + USERID_FIELD_NUMBER;
                hash = (53 * hash) + getUserId().hashCode();
                hash = (37 * hash) + MESSAGE_TIMESTAMP_FIELD_NUMBER;
                hash = (53 * hash) + Internal.h(
                        getMessageTimestamp());
                hash = (37 * hash) + MESSAGETYPEID_FIELD_NUMBER;
                hash = (53 * hash) + getMessageTypeId().hashCode();
                hash = (37 * hash) + ORGID_FIELD_NUMBER;
                hash = (53 * hash) + getOrgId().hashCode();
                hash = (29 * hash) + unknownFields.hashCode();
                memoizedHashCode = hash;
                return hash;
            }

            @Override
            public REALTIMEGPS.PACKETMETADATA.Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public REALTIMEGPS.PACKETMETADATA.Builder newBuilderForType(
                    com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
                // A builder whose onChanged reaches parent, used for REALTIMEGPS's PacketMetaData
                // field builder.
                return new REALTIMEGPS.PACKETMETADATA.Builder(parent);
            }

            @Override
            public REALTIMEGPS.PACKETMETADATA.Builder toBuilder() {
                // The default instance gets a plain new Builder; any other message is merged into
                // one.
                return this == DEFAULT_INSTANCE
                        ? new REALTIMEGPS.PACKETMETADATA.Builder() : new REALTIMEGPS.PACKETMETADATA.Builder().mergeFrom(this);
            }

            @Override
            public com.google.protobuf.Parser<REALTIMEGPS.PACKETMETADATA> getParserForType() {
                return PARSER;
            }

            @Override
            public REALTIMEGPS.PACKETMETADATA getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public MessageLite getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            /**
             * Protobuf type {@code REALTIMEGPS.PACKETMETADATA}
             */
            public static final class Builder extends
                    com.google.protobuf.GeneratedMessageV3.Builder implements
                    REALTIMEGPS.PACKETMETADATAOrBuilder {

                /**
                 * Working copies of the four fields; the strings keep whichever form, String or
                 * ByteString, was last stored or cached.
                 */
                private Object userId_ = "";
                private long messageTimestamp_;
                private Object messageTypeId_ = "";
                private Object orgId_ = "";

                // Construct using com.selrator.protobuf.RealTime.REALTIMEGPS.PACKETMETADATA.newBuilder()
                private Builder() {
                    // maybeForceBuilderInitialization has an empty body here, so the builder
                    // starts at the defaults.
                    maybeForceBuilderInitialization();
                }

                private Builder(
                        BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                public static final com.google.protobuf.Descriptors.Descriptor
                getDescriptor() {
                    return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_PACKETMETADATA_descriptor;
                }

                @Override
                public FieldAccessorTable internalGetFieldAccessorTable() {
                    FieldAccessorTable table =
                            com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_PACKETMETADATA_fieldAccessorTable;
                    table.d(
                            REALTIMEGPS.PACKETMETADATA.class,
                            REALTIMEGPS.PACKETMETADATA.Builder.class);
                    return table;
                }

                private void maybeForceBuilderInitialization() {
                    if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                    }
                }

                /**
                 * Base-class state first, then the three strings to empty and the timestamp to 0,
                 * matching a fresh builder.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder clear_3() {
                    super.clear_4();
                    userId_ = "";

                    messageTimestamp_ = 0L;

                    messageTypeId_ = "";

                    orgId_ = "";

                    return this;
                }

                /**
                 * All clear variants funnel into clear_3.
                 */
                @Override
                public com.google.protobuf.GeneratedMessageV3.Builder clear_4() {
                    return clear_3();
                }

                @Override
                public Message.Builder clear() {
                    return clear_3();
                }

                @Override
                public MessageLite.Builder clear_2() {
                    return clear_3();
                }

                @Override
                public com.google.protobuf.Descriptors.Descriptor
                getDescriptorForType() {
                    return com.selrator.protobuf.RealTime.internal_static_REALTIMEGPS_PACKETMETADATA_descriptor;
                }

                @Override
                public REALTIMEGPS.PACKETMETADATA getDefaultInstanceForType() {
                    return REALTIMEGPS.PACKETMETADATA.getDefaultInstance();
                }

                @Override
                public MessageLite getDefaultInstanceForType_2() {
                    return getDefaultInstanceForType();
                }

                /**
                 * Never throws for this type, since a new PACKETMETADATA reports isInitialized as
                 * true.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA build() {
                    REALTIMEGPS.PACKETMETADATA result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                /**
                 * Copies references and the long into a fresh message; sharing the String or
                 * ByteString objects is harmless because neither type can be changed.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA buildPartial() {
                    REALTIMEGPS.PACKETMETADATA result = new REALTIMEGPS.PACKETMETADATA(this);
                    result.userId_ = userId_;
                    result.messageTimestamp_ = messageTimestamp_;
                    result.messageTypeId_ = messageTypeId_;
                    result.orgId_ = orgId_;
                    onBuilt();
                    return result;
                }

                /**
                 * The other clone variants forward here, keeping the concrete type.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder clone_4() {
                    return (REALTIMEGPS.PACKETMETADATA.Builder) super.clone_4();
                }

                @Override
                public AbstractMessageLite.Builder clone_2() {
                    return clone_4();
                }

                @Override
                public Message.Builder clone() {
                    return clone_4();
                }

                @Override
                public MessageLite.Builder clone_3() {
                    return clone_4();
                }

                /**
                 * These reflective overrides only narrow the base-class return types.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder setField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        Object value) {
                    return (REALTIMEGPS.PACKETMETADATA.Builder) super.setField(field, value);
                }

                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder clearField(
                        com.google.protobuf.Descriptors.FieldDescriptor field) {
                    return (REALTIMEGPS.PACKETMETADATA.Builder) super.clearField(field);
                }

                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder clearOneof_2(
                        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                    return (REALTIMEGPS.PACKETMETADATA.Builder) super.clearOneof_2(oneof);
                }

                @Override
                public Message.Builder clearOneof(
                        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                    return clearOneof_2(oneof);
                }

                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder setRepeatedField_2(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        int index, Object value) {
                    return (REALTIMEGPS.PACKETMETADATA.Builder) super.setRepeatedField_2(field, index, value);
                }

                @Override
                public Message.Builder setRepeatedField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        int index, Object value) {
                    return setRepeatedField_2(field, index, value);
                }

                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder addRepeatedField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        Object value) {
                    return (REALTIMEGPS.PACKETMETADATA.Builder) super.addRepeatedField(field, value);
                }

                /**
                 * An exact PACKETMETADATA takes the typed merge; other Message types use the
                 * reflective base merge.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder mergeFrom(com.google.protobuf.Message other) {
                    if (other instanceof REALTIMEGPS.PACKETMETADATA) {
                        return mergeFrom((REALTIMEGPS.PACKETMETADATA) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                /**
                 * Copies only non-empty strings and a non-zero timestamp, so merging a message
                 * with only OrgId "o" into one with UserId "u" gives both.
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder mergeFrom(REALTIMEGPS.PACKETMETADATA other) {
                    // Identity with the shared empty instance returns at once, without onChanged.
                    if (other == REALTIMEGPS.PACKETMETADATA.getDefaultInstance()) {
                        return this;
                    }
                    if (!other.getUserId().isEmpty()) {
                        userId_ = other.userId_;
                        onChanged();
                    }
                    if (other.getMessageTimestamp() != 0L) {
                        // Routed through setMessageTimestamp, which calls onChanged itself.
                        setMessageTimestamp(other.getMessageTimestamp());
                    }
                    if (!other.getMessageTypeId().isEmpty()) {
                        messageTypeId_ = other.messageTypeId_;
                        onChanged();
                    }
                    if (!other.getOrgId().isEmpty()) {
                        orgId_ = other.orgId_;
                        onChanged();
                    }
                    // Fires once more even if nothing above changed.
                    onChanged();
                    return this;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Parses a whole PACKETMETADATA with PARSER.k, then merges it under the non-empty,
                 * non-zero rules above.
                 */
                @Override
                public REALTIMEGPS.PACKETMETADATA.Builder mergeFrom_13(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    REALTIMEGPS.PACKETMETADATA parsedMessage = null;
                    try {
                        parsedMessage = PARSER.k(input, extensionRegistry);
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // A value taken from e.a() is merged in the finally block before the
                        // exception from e.m() propagates.
                        parsedMessage = (REALTIMEGPS.PACKETMETADATA) e.a();
                        throw e.m();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

                @Override
                public AbstractMessageLite.Builder mergeFrom_11(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry) throws IOException {
                    return mergeFrom_13(input, extensionRegistry);
                }

                @Override
                public Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    return mergeFrom_13(input, extensionRegistry);
                }

                /**
                 * Returns this without storing unknownFields.
                 */
                @Override
                public final REALTIMEGPS.PACKETMETADATA.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
                    return this;
                }

                @Override
                public Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return mergeUnknownFields_2(unknownFields);
                }

                /**
                 * Leaves the builder unchanged.
                 */
                @Override
                public final REALTIMEGPS.PACKETMETADATA.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return this;
                }

                /**
                 * <code>string UserId = 1;</code>
                 */
                @Override
                public String getUserId() {
                    // Same lazy conversion as the message getter, with the branches written the
                    // other way round.
                    Object ref = userId_;
                    if (!(ref instanceof String)) {
                        com.google.protobuf.ByteString bs =
                                (com.google.protobuf.ByteString) ref;
                        String s = bs.x();
                        userId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>string UserId = 1;</code>
                 */
                @Override
                public com.google.protobuf.ByteString
                getUserIdBytes() {
                    // Caches the ByteString form in userId_.
                    Object ref = userId_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b =
                                com.google.protobuf.ByteString.h(
                                        (String) ref);
                        userId_ = b;
                        return b;
                    } else {
                        return (com.google.protobuf.ByteString) ref;
                    }
                }

                /**
                 * <code>string UserId = 1;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setUserId(
                        String value) {
                    // Null is rejected; the empty string is accepted and treated as unset on the
                    // wire.
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    userId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string UserId = 1;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder clearUserId() {

                    // Resets to the default instance's UserId, the empty string from its
                    // constructor.
                    userId_ = getDefaultInstance().getUserId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>string UserId = 1;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setUserIdBytes(
                        com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    // checkByteStringIsUtf8 runs before the assignment, so rejected bytes leave
                    // userId_ unchanged.
                    checkByteStringIsUtf8(value);

                    userId_ = value;
                    onChanged();
                    return this;
                }

                @Override
                public long getMessageTimestamp() {
                    return messageTimestamp_;
                }

                /**
                 * Any long is stored as given, negatives included; only 0 is treated as unset.
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setMessageTimestamp(long value) {

                    messageTimestamp_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Back to 0L, which writeTo omits and merges do not copy.
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder clearMessageTimestamp() {

                    messageTimestamp_ = 0L;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string MessageTypeId = 3;</code>
                 */
                @Override
                public String getMessageTypeId() {
                    // Lazy conversion, cached in messageTypeId_.
                    Object ref = messageTypeId_;
                    if (!(ref instanceof String)) {
                        com.google.protobuf.ByteString bs =
                                (com.google.protobuf.ByteString) ref;
                        String s = bs.x();
                        messageTypeId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>string MessageTypeId = 3;</code>
                 */
                @Override
                public com.google.protobuf.ByteString
                getMessageTypeIdBytes() {
                    Object ref = messageTypeId_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b =
                                com.google.protobuf.ByteString.h(
                                        (String) ref);
                        messageTypeId_ = b;
                        return b;
                    } else {
                        return (com.google.protobuf.ByteString) ref;
                    }
                }

                /**
                 * <code>string MessageTypeId = 3;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setMessageTypeId(
                        String value) {
                    // Null is rejected; any other string is stored as given.
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    messageTypeId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string MessageTypeId = 3;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder clearMessageTypeId() {

                    // Resets to the default instance's MessageTypeId.
                    messageTypeId_ = getDefaultInstance().getMessageTypeId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>string MessageTypeId = 3;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setMessageTypeIdBytes(
                        com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    // Checked with checkByteStringIsUtf8 before it is stored.
                    checkByteStringIsUtf8(value);

                    messageTypeId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string OrgId = 4;</code>
                 */
                @Override
                public String getOrgId() {
                    // Lazy conversion, cached in orgId_.
                    Object ref = orgId_;
                    if (!(ref instanceof String)) {
                        com.google.protobuf.ByteString bs =
                                (com.google.protobuf.ByteString) ref;
                        String s = bs.x();
                        orgId_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * <code>string OrgId = 4;</code>
                 */
                @Override
                public com.google.protobuf.ByteString
                getOrgIdBytes() {
                    Object ref = orgId_;
                    if (ref instanceof String) {
                        com.google.protobuf.ByteString b =
                                com.google.protobuf.ByteString.h(
                                        (String) ref);
                        orgId_ = b;
                        return b;
                    } else {
                        return (com.google.protobuf.ByteString) ref;
                    }
                }

                /**
                 * <code>string OrgId = 4;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setOrgId(
                        String value) {
                    // Null is rejected before the assignment.
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    orgId_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * <code>string OrgId = 4;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder clearOrgId() {

                    // Resets to the default instance's OrgId.
                    orgId_ = getDefaultInstance().getOrgId();
                    onChanged();
                    return this;
                }

                /**
                 * <code>string OrgId = 4;</code>
                 */
                public REALTIMEGPS.PACKETMETADATA.Builder setOrgIdBytes(
                        com.google.protobuf.ByteString value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    // The UTF-8 check precedes the assignment, so rejected bytes leave orgId_ as
                    // it was.
                    checkByteStringIsUtf8(value);

                    orgId_ = value;
                    onChanged();
                    return this;
                }
            }
        }

        /**
         * Read-only view shared by PACKETMETADATA and its Builder: getters for UserId,
         * MessageTimestamp, MessageTypeId and OrgId alongside the restated reflective
         * MessageOrBuilder methods.
         */
        public interface PACKETMETADATAOrBuilder extends MessageOrBuilder {
            List<String> findInitializationErrors();

            @Override
            Map<Descriptors.FieldDescriptor, Object> getAllFields();

            @Override
            Message getDefaultInstanceForType();

            @Override
            MessageLite getDefaultInstanceForType_2();

            @Override
            Descriptors.Descriptor getDescriptorForType();

            @Override
            Object getField(Descriptors.FieldDescriptor field);

            String getInitializationErrorString();

            long getMessageTimestamp();

            /**
             * <code>string MessageTypeId = 3;</code>
             */
            String getMessageTypeId();

            /**
             * <code>string MessageTypeId = 3;</code>
             */
            ByteString getMessageTypeIdBytes();

            @Override
            Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

            /**
             * <code>string OrgId = 4;</code>
             */
            String getOrgId();

            /**
             * <code>string OrgId = 4;</code>
             */
            ByteString getOrgIdBytes();

            Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

            @Override
            int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

            @Override
            UnknownFieldSet getUnknownFields();

            /**
             * <code>string UserId = 1;</code>
             */
            String getUserId();

            /**
             * <code>string UserId = 1;</code>
             */
            ByteString getUserIdBytes();

            @Override
            boolean hasField(Descriptors.FieldDescriptor field);

            boolean hasOneof(Descriptors.OneofDescriptor oneof);

            @Override
            boolean isInitialized();
        }
    }


}
