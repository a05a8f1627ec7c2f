/*
 * Defines a request envelope and a response envelope as protocol buffer messages, each carrying
 * optional nested request or response messages from other proto classes, plus an enum that labels
 * the kind of request. A message is filled through its Builder, which mutates one private result
 * instance and hands that same object out on build, so each builder produces one message. Parsing
 * goes from a static parseFrom overload through a fresh Builder's tag-dispatch loop and ends in
 * buildParsed, which rejects a request whose type is unset. Serializing writes the set fields in
 * ascending field-number order, then the kept unknown fields, and caches the computed byte size. A
 * static initializer rebuilds the file descriptor from embedded serialized data and four
 * dependency descriptors, then fills the static descriptor and accessor-table fields that both
 * messages read for reflection.
 */
package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

public final class GenericRequestMessageClass {
    /**
     * Private so the holder is never instantiated; all of its state is static and is set once by
     * the static initializer at the end of the class.
     */
    private GenericRequestMessageClass() {
    }

    /**
     * Leaves the registry as it was; none of the types declared here adds an extension, so any
     * registry may be passed.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }

    /**
     * Immutable request envelope holding a required type tag and up to seven optional nested
     * payloads, each paired with its own has-flag. Nothing in this class links the type value to
     * which payload is present, so readers must check both the type and the has-flags.
     */
    public static final class GenericRequestMessage extends
            GeneratedMessage {
        // Use GenericRequestMessage.newBuilder() to construct.
        private GenericRequestMessage() {
        }

        /**
         * Shared empty message. Builder.mergeFrom tests for it by identity to skip merging, so it
         * must never be handed to a builder as result or otherwise mutated.
         */
        private static final GenericRequestMessage defaultInstance = new GenericRequestMessage();

        public static GenericRequestMessage getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Instance-side route to the same shared empty message, which reflective code and builders
         * use to get a blank prototype of this type.
         */
        public GenericRequestMessage getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads a static field of the outer class, which forces the outer static initializer to
         * run first; by the time this returns, the assigner has set the field to message type 0 of
         * the file descriptor.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return GenericRequestMessageClass.internal_static_proto_GenericRequestMessage_descriptor;
        }

        /**
         * The accessor table maps each field name to its has, get and set methods for the
         * reflective GeneratedMessage API; it is built in the outer initializer from the same
         * descriptor.
         */
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return GenericRequestMessageClass.internal_static_proto_GenericRequestMessage_fieldAccessorTable;
        }

        /**
         * Values of the type field. Each constant stores its position in the enum descriptor
         * (index) and its wire number (value). Here both run from 0 to 7 in step, but the code
         * keeps them apart: getNumber and valueOf(int) use the wire number, while descriptor
         * lookups use the index.
         */
        public enum MessageType implements ProtocolMessageEnum {
            /**
             * Constructor arguments are (descriptor index, wire number); changing one without the
             * other breaks either reflection or the wire mapping.
             */
            TEST_ADDRESS_BOOK(0, 0),
            CONNECTIONS(1, 1),
            BLOCK_SEARCH(2, 2),
            COMMON_NEIGHBOURS(3, 3),
            COMMON_NEIGHBOUR_IDS(4, 4),
            ADVANCED_SEARCH(5, 5),
            TEST_MESSAGE(6, 6),
            SCHEME_SEARCH(7, 7),
            ;


            /**
             * The number that writeTo emits as a varint and that getSerializedSize measures.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * Maps a wire number to its constant, for example 5 to ADVANCED_SEARCH. Any number
             * outside 0 to 7 gives null, and the parser relies on that null to move an
             * unrecognised value into the unknown fields instead of failing.
             */
            public static MessageType valueOf(int value) {
                switch (value) {
                    case 0:
                        return TEST_ADDRESS_BOOK;
                    case 1:
                        return CONNECTIONS;
                    case 2:
                        return BLOCK_SEARCH;
                    case 3:
                        return COMMON_NEIGHBOURS;
                    case 4:
                        return COMMON_NEIGHBOUR_IDS;
                    case 5:
                        return ADVANCED_SEARCH;
                    case 6:
                        return TEST_MESSAGE;
                    case 7:
                        return SCHEME_SEARCH;
                    default:
                        // Null here is a signal to callers, not an error; the parse loop tests for
                        // it explicitly.
                        return null;
                }
            }

            /**
             * Looks the value up by descriptor index rather than by wire number, so it stays
             * correct even if the two were ever to differ.
             */
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(index);
            }

            /**
             * Instance-side form of getDescriptor below, required by the ProtocolMessageEnum
             * interface.
             */
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            /**
             * Takes the enum type at position 0 of GenericRequestMessage's nested enum list, so
             * this enum must stay first among that message's nested enums in the descriptor data.
             */
            public static final Descriptors.EnumDescriptor getDescriptor() {
                return GenericRequestMessage.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Declaration order equals descriptor order, so VALUES[i] is the constant whose index
             * is i; valueOf(EnumValueDescriptor) depends on that alignment.
             */
            private static final MessageType[] VALUES = {
                    TEST_ADDRESS_BOOK, CONNECTIONS, BLOCK_SEARCH, COMMON_NEIGHBOURS, COMMON_NEIGHBOUR_IDS,
                    ADVANCED_SEARCH, TEST_MESSAGE, SCHEME_SEARCH,
            };

            static {
                // Runs after the constants are constructed and makes sure the outer file
                // descriptor is built before any descriptor lookup made through this enum.
                GenericRequestMessageClass.getDescriptor();
            }

            /**
             * Reflective lookup: a descriptor that belongs to another enum type is rejected with
             * IllegalArgumentException, and otherwise its index selects the constant directly from
             * VALUES.
             */
            public static MessageType valueOf(
                    Descriptors.EnumValueDescriptor desc) {
                // Compared by reference, because the enum descriptor is a single object shared
                // through the file descriptor.
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            /**
             * Position in the enum descriptor, used only for getValueDescriptor.
             */
            private final int index;
            /**
             * Wire number, used by getNumber and written to the stream.
             */
            private final int value;

            private MessageType(int index, int value) {
                this.index = index;
                this.value = value;
            }

        }

        /**
         * Field 1 is an enum, encoded as a varint (wire type 0), so its key byte is 1<<3|0 = 8,
         * which matches case 8 in the parse loop.
         */
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Kept apart from type_ because type_ defaults to TEST_ADDRESS_BOOK; without this flag an
         * unset type could not be told from an explicit TEST_ADDRESS_BOOK, and isInitialized could
         * not require the field.
         */
        private boolean hasType;
        /**
         * Default value that getType returns while hasType is false; clearType restores this same
         * value.
         */
        private GenericRequestMessage.MessageType type_ = GenericRequestMessage.MessageType.TEST_ADDRESS_BOOK;

        public boolean hasType() {
            return hasType;
        }

        /**
         * Returns TEST_ADDRESS_BOOK when the field is unset, so callers must check hasType before
         * relying on the result.
         */
        public GenericRequestMessage.MessageType getType() {
            return type_;
        }

        /**
         * Field 2 is an embedded message, which is length-delimited (wire type 2), so its key byte
         * is 2<<3|2 = 18, matching case 18 in the parse loop.
         */
        public static final int ADDRESSBOOK_FIELD_NUMBER = 2;
        private boolean hasAddressBook;
        /**
         * Starts as AddressBook's shared default instance, so getAddressBook never returns null
         * even when nothing was set.
         */
        private AddressBookProtos.AddressBook addressBook_ = AddressBookProtos.AddressBook.getDefaultInstance();

        public boolean hasAddressBook() {
            return hasAddressBook;
        }

        /**
         * Returns the empty default when the field is absent, so hasAddressBook is the only way to
         * tell "not sent" apart from "sent empty".
         */
        public AddressBookProtos.AddressBook getAddressBook() {
            return addressBook_;
        }

        /**
         * Field 3, length-delimited, gives key 3<<3|2 = 26 on the wire.
         */
        public static final int CONNECTIONSREQUEST_FIELD_NUMBER = 3;
        private boolean hasConnectionsRequest;
        /**
         * Default instance until a setter or merge stores a value, so writeTo and size checks read
         * hasConnectionsRequest rather than comparing against null.
         */
        private ConnectionProtos.ConnectionsRequest connectionsRequest_ = ConnectionProtos.ConnectionsRequest.getDefaultInstance();

        public boolean hasConnectionsRequest() {
            return hasConnectionsRequest;
        }

        public ConnectionProtos.ConnectionsRequest getConnectionsRequest() {
            return connectionsRequest_;
        }

        /**
         * Field 4, length-delimited, gives key 4<<3|2 = 34.
         */
        public static final int BLOCKSEARCHENTITYREQUEST_FIELD_NUMBER = 4;
        private boolean hasBlockSearchEntityRequest;
        /**
         * Holds the shared default BlockSearchEntityRequest until a value is set, so the getter
         * below is never null.
         */
        private EntityProtos.BlockSearchEntityRequest blockSearchEntityRequest_ = EntityProtos.BlockSearchEntityRequest.getDefaultInstance();

        public boolean hasBlockSearchEntityRequest() {
            return hasBlockSearchEntityRequest;
        }

        public EntityProtos.BlockSearchEntityRequest getBlockSearchEntityRequest() {
            return blockSearchEntityRequest_;
        }

        /**
         * Field 5, length-delimited, gives key 5<<3|2 = 42.
         */
        public static final int COMMONNEIGHBOURREQUEST_FIELD_NUMBER = 5;
        private boolean hasCommonNeighbourRequest;
        /**
         * Default CommonNeighbourRequest instance while unset; mergeCommonNeighbourRequest checks
         * for this identity to decide between merging and replacing.
         */
        private AdvancedSearchProtos.CommonNeighbourRequest commonNeighbourRequest_ = AdvancedSearchProtos.CommonNeighbourRequest.getDefaultInstance();

        public boolean hasCommonNeighbourRequest() {
            return hasCommonNeighbourRequest;
        }

        public AdvancedSearchProtos.CommonNeighbourRequest getCommonNeighbourRequest() {
            return commonNeighbourRequest_;
        }

        /**
         * Field 6, length-delimited, gives key 6<<3|2 = 50.
         */
        public static final int COMMONNEIGHBOURIDREQUEST_FIELD_NUMBER = 6;
        private boolean hasCommonNeighbourIdRequest;
        private AdvancedSearchProtos.CommonNeighbourIdRequest commonNeighbourIdRequest_ = AdvancedSearchProtos.CommonNeighbourIdRequest.getDefaultInstance();

        public boolean hasCommonNeighbourIdRequest() {
            return hasCommonNeighbourIdRequest;
        }

        public AdvancedSearchProtos.CommonNeighbourIdRequest getCommonNeighbourIdRequest() {
            return commonNeighbourIdRequest_;
        }

        /**
         * Field 7, length-delimited, gives key 7<<3|2 = 58.
         */
        public static final int ADVANCEDSEARCHREQUEST_FIELD_NUMBER = 7;
        private boolean hasAdvancedSearchRequest;
        private AdvancedSearchProtos.AdvancedSearchRequest advancedSearchRequest_ = AdvancedSearchProtos.AdvancedSearchRequest.getDefaultInstance();

        public boolean hasAdvancedSearchRequest() {
            return hasAdvancedSearchRequest;
        }

        public AdvancedSearchProtos.AdvancedSearchRequest getAdvancedSearchRequest() {
            return advancedSearchRequest_;
        }

        /**
         * Field 8, length-delimited, gives key 8<<3|2 = 66, the highest field number in this
         * message.
         */
        public static final int SCHEMESEARCHREQUEST_FIELD_NUMBER = 8;
        private boolean hasSchemeSearchRequest;
        private AdvancedSearchProtos.SchemeSearchRequest schemeSearchRequest_ = AdvancedSearchProtos.SchemeSearchRequest.getDefaultInstance();

        public boolean hasSchemeSearchRequest() {
            return hasSchemeSearchRequest;
        }

        public AdvancedSearchProtos.SchemeSearchRequest getSchemeSearchRequest() {
            return schemeSearchRequest_;
        }

        /**
         * A request counts as complete only when type is set, and each nested payload that is
         * present must itself report complete, checked recursively. Absent payloads are skipped.
         * Both build and buildParsed refuse a message that fails here.
         */
        @Override
        public final boolean isInitialized() {
            // Reads the field directly rather than calling hasType(); the result is the same.
            if (!hasType) return false;
            // The nested check runs only for a present field, so an absent AddressBook with
            // required fields of its own never fails the request.
            if (hasAddressBook()) {
                if (!getAddressBook().isInitialized()) return false;
            }
            if (hasConnectionsRequest()) {
                if (!getConnectionsRequest().isInitialized()) return false;
            }
            if (hasBlockSearchEntityRequest()) {
                if (!getBlockSearchEntityRequest().isInitialized()) return false;
            }
            if (hasCommonNeighbourRequest()) {
                if (!getCommonNeighbourRequest().isInitialized()) return false;
            }
            if (hasCommonNeighbourIdRequest()) {
                if (!getCommonNeighbourIdRequest().isInitialized()) return false;
            }
            if (hasAdvancedSearchRequest()) {
                if (!getAdvancedSearchRequest().isInitialized()) return false;
            }
            if (hasSchemeSearchRequest()) {
                if (!getSchemeSearchRequest().isInitialized()) return false;
            }
            return true;
        }

        /**
         * Writes only fields whose has-flag is set, in ascending field number, then the unknown
         * fields, so values kept during parsing (such as an unrecognised type number) come out
         * again. The bytes written must match getSerializedSize, since callers size buffers and
         * length prefixes from it.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (hasType()) {
                // The enum goes out as key 8 followed by its number as a varint; TEST_MESSAGE, for
                // example, is written as bytes 8 and 6.
                output.writeEnum(1, getType().getNumber());
            }
            if (hasAddressBook()) {
                // writeMessage emits the key, then the nested message's size as a varint, then its
                // bytes, so the nested size must be right for the stream to stay aligned.
                output.writeMessage(2, getAddressBook());
            }
            if (hasConnectionsRequest()) {
                output.writeMessage(3, getConnectionsRequest());
            }
            if (hasBlockSearchEntityRequest()) {
                output.writeMessage(4, getBlockSearchEntityRequest());
            }
            if (hasCommonNeighbourRequest()) {
                output.writeMessage(5, getCommonNeighbourRequest());
            }
            if (hasCommonNeighbourIdRequest()) {
                output.writeMessage(6, getCommonNeighbourIdRequest());
            }
            if (hasAdvancedSearchRequest()) {
                output.writeMessage(7, getAdvancedSearchRequest());
            }
            if (hasSchemeSearchRequest()) {
                output.writeMessage(8, getSchemeSearchRequest());
            }
            // Unknown fields come last, after every known field, even if their numbers are lower.
            getUnknownFields().writeTo(output);
        }

        /**
         * Cache for getSerializedSize; -1 means not yet computed, and it can never collide with a
         * real size, which is always 0 or more.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Adds up the key plus payload for each set field and the unknown-field bytes, then caches
         * the sum. Example: with only type = CONNECTIONS set, computeEnumSize(1, 1) is one key
         * byte plus one value byte, so the total is 2. The cached value is returned on every later
         * call, so the fields must not change after the first call.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Fast path: once computed, the size is returned without walking the fields again.
            if (size != -1) return size;

            size = 0;
            if (hasType()) {
                size += CodedOutputStream
                        .computeEnumSize(1, getType().getNumber());
            }
            if (hasAddressBook()) {
                // computeMessageSize covers the key, the varint length prefix, and the nested
                // message's own serialized size.
                size += CodedOutputStream
                        .computeMessageSize(2, getAddressBook());
            }
            if (hasConnectionsRequest()) {
                size += CodedOutputStream
                        .computeMessageSize(3, getConnectionsRequest());
            }
            if (hasBlockSearchEntityRequest()) {
                size += CodedOutputStream
                        .computeMessageSize(4, getBlockSearchEntityRequest());
            }
            if (hasCommonNeighbourRequest()) {
                size += CodedOutputStream
                        .computeMessageSize(5, getCommonNeighbourRequest());
            }
            if (hasCommonNeighbourIdRequest()) {
                size += CodedOutputStream
                        .computeMessageSize(6, getCommonNeighbourIdRequest());
            }
            if (hasAdvancedSearchRequest()) {
                size += CodedOutputStream
                        .computeMessageSize(7, getAdvancedSearchRequest());
            }
            if (hasSchemeSearchRequest()) {
                size += CodedOutputStream
                        .computeMessageSize(8, getSchemeSearchRequest());
            }
            // Unknown fields are counted as well, matching writeTo, which emits them.
            size += getUnknownFields().getSerializedSize();
            // Stored only after the full sum is computed, so a partial total is never cached.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload follows the same path: a fresh builder, one merge of the whole
         * input, then buildParsed, which turns a missing type into InvalidProtocolBufferException
         * rather than UninitializedMessageException.
         */
        public static GenericRequestMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        /**
         * The registry is handed through to nested-message parsing; this file declares no
         * extensions of its own.
         */
        public static GenericRequestMessage parseFrom(
                ByteString data,
                ExtensionRegistry extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Byte-array form; the whole array must hold exactly one message, since merging continues
         * until the input ends.
         */
        public static GenericRequestMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static GenericRequestMessage parseFrom(
                byte[] data,
                ExtensionRegistry extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Consumes the stream to its end, so it cannot read several messages in turn from one
         * stream; parseDelimitedFrom is the form for that.
         */
        public static GenericRequestMessage parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static GenericRequestMessage parseFrom(
                InputStream input,
                ExtensionRegistry extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Reads one length-prefixed message, so a sequence of messages written with matching
         * prefixes can be read back one call at a time from the same stream.
         */
        public static GenericRequestMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            // Kept in a local because mergeDelimitedFrom is called for its effect on the builder;
            // completeness is decided afterwards by buildParsed alone.
            Builder builder = newBuilder();
            builder.mergeDelimitedFrom(input);
            return builder.buildParsed();
        }

        public static GenericRequestMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistry extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            builder.mergeDelimitedFrom(input, extensionRegistry);
            return builder.buildParsed();
        }

        /**
         * Form for a caller that already holds a CodedInputStream; reading stops at end of input
         * or at an end-group tag.
         */
        public static GenericRequestMessage parseFrom(
                CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static GenericRequestMessage parseFrom(
                CodedInputStream input,
                ExtensionRegistry extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Each call returns a builder with its own new result object, so builders never share
         * state.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Instance-side factory for the same empty builder, used by generic code that only has a
         * message instance.
         */
        public Builder newBuilderForType() {
            return new Builder();
        }

        /**
         * The parent argument is not used; the returned builder is the same as the one
         * newBuilderForType() gives.
         */
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder();
        }

        /**
         * Returns the unknownFields field inherited from GeneratedMessage, filled through the
         * builder's setUnknownFields while parsing or merging.
         */
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Starts from an empty builder and merges every set field of prototype; for the shared
         * default instance the merge returns at once, leaving an empty builder.
         */
        public static Builder newBuilder(GenericRequestMessage prototype) {
            return new Builder()
                    .mergeFrom(prototype);
        }

        /**
         * Returns a builder preloaded with this message's values; changes to that builder leave
         * this message as it is, because the builder works on its own new result.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builds by mutating one GenericRequestMessage held in result. buildPartial hands out that
         * very object and sets result to null, so one builder yields one message; after that,
         * setters and getters dereference null and throw NullPointerException until clear()
         * installs a new result.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {
            // Construct using GenericRequestMessage.newBuilder()
            private Builder() {
            }

            /**
             * The message under construction; it is package-visible so no other object can reach
             * it before it is handed out.
             */
            GenericRequestMessage result = new GenericRequestMessage();

            /**
             * The base builder class reads and writes through this object for unknown fields and
             * for reflective field access.
             */
            protected GenericRequestMessage internalGetResult() {
                return result;
            }

            /**
             * Replaces result rather than resetting each field. The old object may already belong
             * to a built message, and this is the one method that makes a builder usable again
             * after build.
             */
            public Builder clear() {
                result = new GenericRequestMessage();
                return this;
            }

            /**
             * Copies the current state into a new builder by merging; it must run before build,
             * because afterwards result is null.
             */
            public Builder clone() {
                return new Builder()
                        .mergeFrom(result);
            }

            /**
             * Gives the reflective base builder the request descriptor, which is held in the outer
             * class's static field.
             */
            public Descriptors.Descriptor getDescriptorForType() {
                return GenericRequestMessage.getDescriptor();
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return GenericRequestMessageClass.internal_static_proto_GenericRequestMessage_fieldAccessorTable;
            }

            public GenericRequestMessage getDefaultInstanceForType() {
                return GenericRequestMessage.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when type or a nested required field is
             * missing. The null test lets a second build call skip the completeness check and
             * reach buildPartial, which reports IllegalStateException instead.
             */
            public GenericRequestMessage build() {
                if (result != null && !isInitialized()) {
                    throw new UninitializedMessageException(result);
                }
                return buildPartial();
            }

            /**
             * Used only by the parse methods, always on a freshly made builder, so result is never
             * null here. It converts the completeness failure into InvalidProtocolBufferException
             * to fit the exceptions that parseFrom declares.
             */
            private GenericRequestMessage buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw new UninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                }
                return buildPartial();
            }

            /**
             * Hands out the message without any completeness check, so a request built this way
             * may have no type; isInitialized on it will report false.
             */
            public GenericRequestMessage buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                // The local copy is needed because result is cleared before returning.
                GenericRequestMessage returnMe = result;
                // Clearing result is what makes the builder single-use and keeps it from changing
                // a message that has already been handed out.
                result = null;
                return returnMe;
            }

            /**
             * A GenericRequestMessage takes the typed merge below; any other Message goes to the
             * base class's field-by-field reflective merge.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof GenericRequestMessage) {
                    return mergeFrom((GenericRequestMessage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges other into this builder: a set type overwrites the current one, set nested
             * messages are merged through the mergeX methods so their inner fields combine, and
             * unknown fields are appended. The identity test against the shared default skips a
             * message that is known to have nothing set.
             */
            public Builder mergeFrom(GenericRequestMessage other) {
                if (other == GenericRequestMessage.getDefaultInstance()) return this;
                if (other.hasType()) {
                    // Scalar field, so the value from other simply replaces any value already set
                    // here.
                    setType(other.getType());
                }
                if (other.hasAddressBook()) {
                    mergeAddressBook(other.getAddressBook());
                }
                if (other.hasConnectionsRequest()) {
                    mergeConnectionsRequest(other.getConnectionsRequest());
                }
                if (other.hasBlockSearchEntityRequest()) {
                    mergeBlockSearchEntityRequest(other.getBlockSearchEntityRequest());
                }
                if (other.hasCommonNeighbourRequest()) {
                    mergeCommonNeighbourRequest(other.getCommonNeighbourRequest());
                }
                if (other.hasCommonNeighbourIdRequest()) {
                    mergeCommonNeighbourIdRequest(other.getCommonNeighbourIdRequest());
                }
                if (other.hasAdvancedSearchRequest()) {
                    mergeAdvancedSearchRequest(other.getAdvancedSearchRequest());
                }
                if (other.hasSchemeSearchRequest()) {
                    mergeSchemeSearchRequest(other.getSchemeSearchRequest());
                }
                // Unknown fields from other are added to those already present, not swapped in.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Delegates to the two-argument form with the empty registry, so nested messages are
             * parsed without extensions.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input)
                    throws IOException {
                return mergeFrom(input, ExtensionRegistry.getEmptyRegistry());
            }

            /**
             * Reads one key after another until key 0 (end of input) or an end-group key. Each
             * known key sets or merges its field; any other key is stored in the unknown-field
             * builder. On an IOException partway through, fields read so far stay in result, but
             * unknown fields gathered in this call are not stored.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Seeded with the unknown fields already held, so repeated merges add to them
                // rather than discarding earlier ones.
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder(
                                this.getUnknownFields());
                while (true) {
                    // readTag returns 0 once the input is exhausted, which the case 0 branch
                    // treats as the normal end.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Unknown fields are written back on each normal exit path, because
                            // they were gathered in a separate builder.
                            this.setUnknownFields(unknownFields.build());
                            return this;
                        // Placed before the known cases, but a switch matches by value, so its
                        // position changes nothing. parseUnknownField stores the field and returns
                        // false only for an end-group key, which ends this message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                return this;
                            }
                            break;
                        }
                        // Field 1 as a varint. An unrecognised number is kept as unknown field 1
                        // so it is written back out unchanged, while hasType stays false; raw
                        // value 9 with no valid type anywhere else, for example, makes buildParsed
                        // reject the request.
                        case 8: {
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.valueOf(rawValue);
                            if (value == null) {
                                // Stored under field number 1 with its raw value, so the unknown
                                // number survives re-serialization.
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                setType(value);
                            }
                            break;
                        }
                        // Field 2, length-delimited. If an AddressBook was already read, the new
                        // bytes are merged into a copy of it, so a field that appears twice on the
                        // wire combines with the first occurrence instead of replacing it.
                        case 18: {
                            AddressBookProtos.AddressBook.Builder subBuilder = AddressBookProtos.AddressBook.newBuilder();
                            if (hasAddressBook()) {
                                // Seeds the sub-builder with the earlier value; without this, a
                                // repeated occurrence would discard what was read before.
                                subBuilder.mergeFrom(getAddressBook());
                            }
                            // readMessage reads the varint length and limits the nested parse to
                            // exactly that many bytes.
                            input.readMessage(subBuilder, extensionRegistry);
                            // Uses buildPartial so an incomplete nested message is accepted at
                            // this point; completeness is checked once, at the top level, through
                            // isInitialized.
                            setAddressBook(subBuilder.buildPartial());
                            break;
                        }
                        // Field 3, ConnectionsRequest; the same merge-on-repeat rule applies.
                        case 26: {
                            ConnectionProtos.ConnectionsRequest.Builder subBuilder = ConnectionProtos.ConnectionsRequest.newBuilder();
                            if (hasConnectionsRequest()) {
                                subBuilder.mergeFrom(getConnectionsRequest());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setConnectionsRequest(subBuilder.buildPartial());
                            break;
                        }
                        // Field 4, BlockSearchEntityRequest; a repeated occurrence is merged into
                        // the value already read.
                        case 34: {
                            EntityProtos.BlockSearchEntityRequest.Builder subBuilder = EntityProtos.BlockSearchEntityRequest.newBuilder();
                            if (hasBlockSearchEntityRequest()) {
                                subBuilder.mergeFrom(getBlockSearchEntityRequest());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setBlockSearchEntityRequest(subBuilder.buildPartial());
                            break;
                        }
                        // Field 5, CommonNeighbourRequest, parsed with the registry that was
                        // passed in.
                        case 42: {
                            AdvancedSearchProtos.CommonNeighbourRequest.Builder subBuilder = AdvancedSearchProtos.CommonNeighbourRequest.newBuilder();
                            if (hasCommonNeighbourRequest()) {
                                subBuilder.mergeFrom(getCommonNeighbourRequest());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setCommonNeighbourRequest(subBuilder.buildPartial());
                            break;
                        }
                        // Field 6, CommonNeighbourIdRequest; merged into any earlier occurrence
                        // before being stored.
                        case 50: {
                            AdvancedSearchProtos.CommonNeighbourIdRequest.Builder subBuilder = AdvancedSearchProtos.CommonNeighbourIdRequest.newBuilder();
                            if (hasCommonNeighbourIdRequest()) {
                                subBuilder.mergeFrom(getCommonNeighbourIdRequest());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setCommonNeighbourIdRequest(subBuilder.buildPartial());
                            break;
                        }
                        // Field 7, AdvancedSearchRequest; stored with buildPartial like the other
                        // nested fields.
                        case 58: {
                            AdvancedSearchProtos.AdvancedSearchRequest.Builder subBuilder = AdvancedSearchProtos.AdvancedSearchRequest.newBuilder();
                            if (hasAdvancedSearchRequest()) {
                                subBuilder.mergeFrom(getAdvancedSearchRequest());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setAdvancedSearchRequest(subBuilder.buildPartial());
                            break;
                        }
                        // Field 8, SchemeSearchRequest, the last known key; anything higher or
                        // unlisted falls to the default branch.
                        case 66: {
                            AdvancedSearchProtos.SchemeSearchRequest.Builder subBuilder = AdvancedSearchProtos.SchemeSearchRequest.newBuilder();
                            if (hasSchemeSearchRequest()) {
                                subBuilder.mergeFrom(getSchemeSearchRequest());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setSchemeSearchRequest(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }


            /**
             * Builder getters read through to result, so they reflect every change made so far and
             * throw once build has run.
             */
            public boolean hasType() {
                return result.hasType();
            }

            public GenericRequestMessage.MessageType getType() {
                return result.getType();
            }

            /**
             * Null is rejected up front so type_ is never null; writeTo and getSerializedSize both
             * call getType().getNumber().
             */
            public Builder setType(GenericRequestMessage.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Setting the flag is what makes writeTo emit the field and isInitialized accept
                // the request.
                result.hasType = true;
                result.type_ = value;
                return this;
            }

            /**
             * Resets both the flag and the value, so getType after clearing returns the same
             * default a fresh message would.
             */
            public Builder clearType() {
                result.hasType = false;
                result.type_ = GenericRequestMessage.MessageType.TEST_ADDRESS_BOOK;
                return this;
            }

            public boolean hasAddressBook() {
                return result.hasAddressBook();
            }

            public AddressBookProtos.AddressBook getAddressBook() {
                return result.getAddressBook();
            }

            /**
             * Rejecting null keeps addressBook_ non-null, since writeTo and getSerializedSize
             * dereference it whenever the flag is set.
             */
            public Builder setAddressBook(AddressBookProtos.AddressBook value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasAddressBook = true;
                result.addressBook_ = value;
                return this;
            }

            /**
             * Calls build on the given builder, so an incomplete AddressBook throws
             * UninitializedMessageException here; a null builder throws NullPointerException when
             * it is dereferenced.
             */
            public Builder setAddressBook(
                    AddressBookProtos.AddressBook.Builder builderForValue) {
                result.hasAddressBook = true;
                result.addressBook_ = builderForValue.build();
                return this;
            }

            /**
             * When a non-default AddressBook is already set, value is merged into a copy of it
             * through AddressBook's own mergeFrom; otherwise value is stored as given. The
             * identity test against the default instance skips building a merged copy when there
             * is nothing to merge into.
             */
            public Builder mergeAddressBook(AddressBookProtos.AddressBook value) {
                if (result.hasAddressBook() &&
                        result.addressBook_ != AddressBookProtos.AddressBook.getDefaultInstance()) {
                    // Builds a new merged object rather than changing the stored one, which may be
                    // shared with a message built earlier.
                    result.addressBook_ =
                            AddressBookProtos.AddressBook.newBuilder(result.addressBook_).mergeFrom(value).buildPartial();
                } else {
                    result.addressBook_ = value;
                }
                result.hasAddressBook = true;
                return this;
            }

            /**
             * After this, writeTo omits field 2 and isInitialized no longer checks an AddressBook.
             */
            public Builder clearAddressBook() {
                result.hasAddressBook = false;
                result.addressBook_ = AddressBookProtos.AddressBook.getDefaultInstance();
                return this;
            }

            /**
             * Returns a separate builder seeded with the current value; edits to it reach this
             * builder only when passed back through setAddressBook.
             */
            public AddressBookProtos.AddressBook.Builder getAddressBookBuilder() {
                return AddressBookProtos.AddressBook.newBuilder(getAddressBook());
            }

            public boolean hasConnectionsRequest() {
                return result.hasConnectionsRequest();
            }

            public ConnectionProtos.ConnectionsRequest getConnectionsRequest() {
                return result.getConnectionsRequest();
            }

            /**
             * Null is rejected so connectionsRequest_ can be dereferenced whenever
             * hasConnectionsRequest is true.
             */
            public Builder setConnectionsRequest(ConnectionProtos.ConnectionsRequest value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasConnectionsRequest = true;
                result.connectionsRequest_ = value;
                return this;
            }

            /**
             * Builds the given sub-builder at once, so a ConnectionsRequest missing required
             * fields fails here rather than at the outer build.
             */
            public Builder setConnectionsRequest(
                    ConnectionProtos.ConnectionsRequest.Builder builderForValue) {
                result.hasConnectionsRequest = true;
                result.connectionsRequest_ = builderForValue.build();
                return this;
            }

            /**
             * Merges into an existing non-default ConnectionsRequest and otherwise stores value
             * directly; this is also the method the typed mergeFrom uses for field 3.
             */
            public Builder mergeConnectionsRequest(ConnectionProtos.ConnectionsRequest value) {
                if (result.hasConnectionsRequest() &&
                        result.connectionsRequest_ != ConnectionProtos.ConnectionsRequest.getDefaultInstance()) {
                    result.connectionsRequest_ =
                            ConnectionProtos.ConnectionsRequest.newBuilder(result.connectionsRequest_).mergeFrom(value).buildPartial();
                } else {
                    result.connectionsRequest_ = value;
                }
                result.hasConnectionsRequest = true;
                return this;
            }

            /**
             * After clearing, field 3 is left out of writeTo, getSerializedSize and isInitialized.
             */
            public Builder clearConnectionsRequest() {
                result.hasConnectionsRequest = false;
                result.connectionsRequest_ = ConnectionProtos.ConnectionsRequest.getDefaultInstance();
                return this;
            }

            /**
             * Edits to the returned builder stay separate from this one until they are stored
             * again with setConnectionsRequest.
             */
            public ConnectionProtos.ConnectionsRequest.Builder getConnectionsRequestBuilder() {
                return ConnectionProtos.ConnectionsRequest.newBuilder(getConnectionsRequest());
            }

            public boolean hasBlockSearchEntityRequest() {
                return result.hasBlockSearchEntityRequest();
            }

            public EntityProtos.BlockSearchEntityRequest getBlockSearchEntityRequest() {
                return result.getBlockSearchEntityRequest();
            }

            /**
             * Null is refused so the has-flag never points at a missing value.
             */
            public Builder setBlockSearchEntityRequest(EntityProtos.BlockSearchEntityRequest value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasBlockSearchEntityRequest = true;
                result.blockSearchEntityRequest_ = value;
                return this;
            }

            /**
             * The given builder's build runs immediately; its completeness is checked at this
             * point.
             */
            public Builder setBlockSearchEntityRequest(
                    EntityProtos.BlockSearchEntityRequest.Builder builderForValue) {
                result.hasBlockSearchEntityRequest = true;
                result.blockSearchEntityRequest_ = builderForValue.build();
                return this;
            }

            /**
             * Merges into the current BlockSearchEntityRequest unless it is absent or still the
             * shared default, in which case value replaces it.
             */
            public Builder mergeBlockSearchEntityRequest(EntityProtos.BlockSearchEntityRequest value) {
                if (result.hasBlockSearchEntityRequest() &&
                        result.blockSearchEntityRequest_ != EntityProtos.BlockSearchEntityRequest.getDefaultInstance()) {
                    result.blockSearchEntityRequest_ =
                            EntityProtos.BlockSearchEntityRequest.newBuilder(result.blockSearchEntityRequest_).mergeFrom(value).buildPartial();
                } else {
                    result.blockSearchEntityRequest_ = value;
                }
                result.hasBlockSearchEntityRequest = true;
                return this;
            }

            /**
             * Resets field 4 to the default instance and false, matching a freshly made request.
             */
            public Builder clearBlockSearchEntityRequest() {
                result.hasBlockSearchEntityRequest = false;
                result.blockSearchEntityRequest_ = EntityProtos.BlockSearchEntityRequest.getDefaultInstance();
                return this;
            }

            /**
             * Detached builder: to apply its changes, pass the result back to
             * setBlockSearchEntityRequest.
             */
            public EntityProtos.BlockSearchEntityRequest.Builder getBlockSearchEntityRequestBuilder() {
                return EntityProtos.BlockSearchEntityRequest.newBuilder(getBlockSearchEntityRequest());
            }

            public boolean hasCommonNeighbourRequest() {
                return result.hasCommonNeighbourRequest();
            }

            public AdvancedSearchProtos.CommonNeighbourRequest getCommonNeighbourRequest() {
                return result.getCommonNeighbourRequest();
            }

            /**
             * Null is rejected before any state changes, so a failed call leaves the builder as it
             * was.
             */
            public Builder setCommonNeighbourRequest(AdvancedSearchProtos.CommonNeighbourRequest value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasCommonNeighbourRequest = true;
                result.commonNeighbourRequest_ = value;
                return this;
            }

            /**
             * Builds the sub-builder at once; an incomplete CommonNeighbourRequest throws
             * UninitializedMessageException here.
             */
            public Builder setCommonNeighbourRequest(
                    AdvancedSearchProtos.CommonNeighbourRequest.Builder builderForValue) {
                result.hasCommonNeighbourRequest = true;
                result.commonNeighbourRequest_ = builderForValue.build();
                return this;
            }

            /**
             * Combines with an existing non-default value, otherwise stores value as given;
             * repeated occurrences of field 5 in parsing take a separate merge path inside the
             * parse loop.
             */
            public Builder mergeCommonNeighbourRequest(AdvancedSearchProtos.CommonNeighbourRequest value) {
                if (result.hasCommonNeighbourRequest() &&
                        result.commonNeighbourRequest_ != AdvancedSearchProtos.CommonNeighbourRequest.getDefaultInstance()) {
                    result.commonNeighbourRequest_ =
                            AdvancedSearchProtos.CommonNeighbourRequest.newBuilder(result.commonNeighbourRequest_).mergeFrom(value).buildPartial();
                } else {
                    result.commonNeighbourRequest_ = value;
                }
                result.hasCommonNeighbourRequest = true;
                return this;
            }

            /**
             * Clears field 5 so it is neither written nor checked for completeness.
             */
            public Builder clearCommonNeighbourRequest() {
                result.hasCommonNeighbourRequest = false;
                result.commonNeighbourRequest_ = AdvancedSearchProtos.CommonNeighbourRequest.getDefaultInstance();
                return this;
            }

            /**
             * The returned builder starts as a copy of the current value and does not write back
             * on its own.
             */
            public AdvancedSearchProtos.CommonNeighbourRequest.Builder getCommonNeighbourRequestBuilder() {
                return AdvancedSearchProtos.CommonNeighbourRequest.newBuilder(getCommonNeighbourRequest());
            }

            public boolean hasCommonNeighbourIdRequest() {
                return result.hasCommonNeighbourIdRequest();
            }

            public AdvancedSearchProtos.CommonNeighbourIdRequest getCommonNeighbourIdRequest() {
                return result.getCommonNeighbourIdRequest();
            }

            /**
             * Null check keeps commonNeighbourIdRequest_ non-null whenever it is marked present.
             */
            public Builder setCommonNeighbourIdRequest(AdvancedSearchProtos.CommonNeighbourIdRequest value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasCommonNeighbourIdRequest = true;
                result.commonNeighbourIdRequest_ = value;
                return this;
            }

            /**
             * Runs build on the sub-builder, which enforces the nested message's required fields
             * at this point.
             */
            public Builder setCommonNeighbourIdRequest(
                    AdvancedSearchProtos.CommonNeighbourIdRequest.Builder builderForValue) {
                result.hasCommonNeighbourIdRequest = true;
                result.commonNeighbourIdRequest_ = builderForValue.build();
                return this;
            }

            /**
             * Merge-or-replace for field 6, with the same default-instance identity test as the
             * other nested fields.
             */
            public Builder mergeCommonNeighbourIdRequest(AdvancedSearchProtos.CommonNeighbourIdRequest value) {
                if (result.hasCommonNeighbourIdRequest() &&
                        result.commonNeighbourIdRequest_ != AdvancedSearchProtos.CommonNeighbourIdRequest.getDefaultInstance()) {
                    result.commonNeighbourIdRequest_ =
                            AdvancedSearchProtos.CommonNeighbourIdRequest.newBuilder(result.commonNeighbourIdRequest_).mergeFrom(value).buildPartial();
                } else {
                    result.commonNeighbourIdRequest_ = value;
                }
                result.hasCommonNeighbourIdRequest = true;
                return this;
            }

            /**
             * Clearing field 6 drops it from serialization and from the isInitialized walk.
             */
            public Builder clearCommonNeighbourIdRequest() {
                result.hasCommonNeighbourIdRequest = false;
                result.commonNeighbourIdRequest_ = AdvancedSearchProtos.CommonNeighbourIdRequest.getDefaultInstance();
                return this;
            }

            /**
             * Returns a separate builder; call setCommonNeighbourIdRequest with its result to
             * apply it.
             */
            public AdvancedSearchProtos.CommonNeighbourIdRequest.Builder getCommonNeighbourIdRequestBuilder() {
                return AdvancedSearchProtos.CommonNeighbourIdRequest.newBuilder(getCommonNeighbourIdRequest());
            }

            public boolean hasAdvancedSearchRequest() {
                return result.hasAdvancedSearchRequest();
            }

            public AdvancedSearchProtos.AdvancedSearchRequest getAdvancedSearchRequest() {
                return result.getAdvancedSearchRequest();
            }

            /**
             * Null is rejected, because writeTo would dereference the stored value once the flag
             * is set.
             */
            public Builder setAdvancedSearchRequest(AdvancedSearchProtos.AdvancedSearchRequest value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasAdvancedSearchRequest = true;
                result.advancedSearchRequest_ = value;
                return this;
            }

            /**
             * Building the sub-builder here means an incomplete AdvancedSearchRequest fails on
             * this call.
             */
            public Builder setAdvancedSearchRequest(
                    AdvancedSearchProtos.AdvancedSearchRequest.Builder builderForValue) {
                result.hasAdvancedSearchRequest = true;
                result.advancedSearchRequest_ = builderForValue.build();
                return this;
            }

            /**
             * Merges into a present non-default AdvancedSearchRequest, otherwise stores value
             * directly; the has-flag is set either way.
             */
            public Builder mergeAdvancedSearchRequest(AdvancedSearchProtos.AdvancedSearchRequest value) {
                if (result.hasAdvancedSearchRequest() &&
                        result.advancedSearchRequest_ != AdvancedSearchProtos.AdvancedSearchRequest.getDefaultInstance()) {
                    result.advancedSearchRequest_ =
                            AdvancedSearchProtos.AdvancedSearchRequest.newBuilder(result.advancedSearchRequest_).mergeFrom(value).buildPartial();
                } else {
                    result.advancedSearchRequest_ = value;
                }
                result.hasAdvancedSearchRequest = true;
                return this;
            }

            /**
             * Restores field 7 to its unset state.
             */
            public Builder clearAdvancedSearchRequest() {
                result.hasAdvancedSearchRequest = false;
                result.advancedSearchRequest_ = AdvancedSearchProtos.AdvancedSearchRequest.getDefaultInstance();
                return this;
            }

            /**
             * Edits to this builder are seen only after being stored back through
             * setAdvancedSearchRequest.
             */
            public AdvancedSearchProtos.AdvancedSearchRequest.Builder getAdvancedSearchRequestBuilder() {
                return AdvancedSearchProtos.AdvancedSearchRequest.newBuilder(getAdvancedSearchRequest());
            }

            public boolean hasSchemeSearchRequest() {
                return result.hasSchemeSearchRequest();
            }

            public AdvancedSearchProtos.SchemeSearchRequest getSchemeSearchRequest() {
                return result.getSchemeSearchRequest();
            }

            /**
             * Null is refused up front so schemeSearchRequest_ stays dereferenceable.
             */
            public Builder setSchemeSearchRequest(AdvancedSearchProtos.SchemeSearchRequest value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasSchemeSearchRequest = true;
                result.schemeSearchRequest_ = value;
                return this;
            }

            /**
             * Calls build on the sub-builder, so a SchemeSearchRequest missing required fields
             * throws here.
             */
            public Builder setSchemeSearchRequest(
                    AdvancedSearchProtos.SchemeSearchRequest.Builder builderForValue) {
                result.hasSchemeSearchRequest = true;
                result.schemeSearchRequest_ = builderForValue.build();
                return this;
            }

            /**
             * Same merge-or-replace rule for field 8, the last nested payload of the request.
             */
            public Builder mergeSchemeSearchRequest(AdvancedSearchProtos.SchemeSearchRequest value) {
                if (result.hasSchemeSearchRequest() &&
                        result.schemeSearchRequest_ != AdvancedSearchProtos.SchemeSearchRequest.getDefaultInstance()) {
                    result.schemeSearchRequest_ =
                            AdvancedSearchProtos.SchemeSearchRequest.newBuilder(result.schemeSearchRequest_).mergeFrom(value).buildPartial();
                } else {
                    result.schemeSearchRequest_ = value;
                }
                result.hasSchemeSearchRequest = true;
                return this;
            }

            /**
             * Clears field 8; a cleared field is written neither by writeTo nor by
             * getSerializedSize.
             */
            public Builder clearSchemeSearchRequest() {
                result.hasSchemeSearchRequest = false;
                result.schemeSearchRequest_ = AdvancedSearchProtos.SchemeSearchRequest.getDefaultInstance();
                return this;
            }

            /**
             * Returns a builder seeded from the current value and kept apart from this builder.
             */
            public AdvancedSearchProtos.SchemeSearchRequest.Builder getSchemeSearchRequestBuilder() {
                return AdvancedSearchProtos.SchemeSearchRequest.newBuilder(getSchemeSearchRequest());
            }
        }

        static {
            // Forces the outer class's static initializer to run when this class is initialized,
            // so the descriptor and accessor-table fields are set before any reflective use.
            GenericRequestMessageClass.getDescriptor();
        }
    }

    /**
     * Immutable response envelope with seven optional nested payloads and no required field, so
     * any combination, including none at all, is complete. Its field numbers are 1 and 3 through
     * 8; number 2 is not used here, and it carries no type tag, so readers tell payloads apart by
     * their has-flags.
     */
    public static final class GenericResponseMessage extends
            GeneratedMessage {
        // Use GenericResponseMessage.newBuilder() to construct.
        private GenericResponseMessage() {
        }

        /**
         * Shared empty response; the typed mergeFrom compares against it by identity and returns
         * early.
         */
        private static final GenericResponseMessage defaultInstance = new GenericResponseMessage();

        public static GenericResponseMessage getDefaultInstance() {
            return defaultInstance;
        }

        public GenericResponseMessage getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads the outer static field, which the assigner sets to message type 1 of the file
         * descriptor.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return GenericRequestMessageClass.internal_static_proto_GenericResponseMessage_descriptor;
        }

        /**
         * Accessor table for reflective access, built from the response descriptor in the outer
         * initializer.
         */
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return GenericRequestMessageClass.internal_static_proto_GenericResponseMessage_fieldAccessorTable;
        }


        /**
         * Field 1, length-delimited, gives key 1<<3|2 = 10, which matches case 10 in this
         * message's parse loop.
         */
        public static final int ADDRESSBOOK_FIELD_NUMBER = 1;
        private boolean hasAddressBook;
        /**
         * Default AddressBook until set, so the getter never returns null.
         */
        private AddressBookProtos.AddressBook addressBook_ = AddressBookProtos.AddressBook.getDefaultInstance();

        public boolean hasAddressBook() {
            return hasAddressBook;
        }

        /**
         * Returns the empty default when the field is absent; check hasAddressBook to tell absent
         * from empty.
         */
        public AddressBookProtos.AddressBook getAddressBook() {
            return addressBook_;
        }

        /**
         * Field 3, key 26. No response field has number 2, so a key of 18 on the wire lands in the
         * unknown fields.
         */
        public static final int CONNECTIONSRESPONSE_FIELD_NUMBER = 3;
        private boolean hasConnectionsResponse;
        private ConnectionProtos.ConnectionsResponse connectionsResponse_ = ConnectionProtos.ConnectionsResponse.getDefaultInstance();

        public boolean hasConnectionsResponse() {
            return hasConnectionsResponse;
        }

        public ConnectionProtos.ConnectionsResponse getConnectionsResponse() {
            return connectionsResponse_;
        }

        /**
         * Field 4, length-delimited, gives key 34.
         */
        public static final int BLOCKSEARCHENTITYRESPONSE_FIELD_NUMBER = 4;
        private boolean hasBlockSearchEntityResponse;
        private EntityProtos.BlockSearchEntityResponse blockSearchEntityResponse_ = EntityProtos.BlockSearchEntityResponse.getDefaultInstance();

        public boolean hasBlockSearchEntityResponse() {
            return hasBlockSearchEntityResponse;
        }

        public EntityProtos.BlockSearchEntityResponse getBlockSearchEntityResponse() {
            return blockSearchEntityResponse_;
        }

        /**
         * Field 5, length-delimited, gives key 42.
         */
        public static final int COMMONNEIGHBOURRESPONSE_FIELD_NUMBER = 5;
        private boolean hasCommonNeighbourResponse;
        private AdvancedSearchProtos.CommonNeighbourResponse commonNeighbourResponse_ = AdvancedSearchProtos.CommonNeighbourResponse.getDefaultInstance();

        public boolean hasCommonNeighbourResponse() {
            return hasCommonNeighbourResponse;
        }

        public AdvancedSearchProtos.CommonNeighbourResponse getCommonNeighbourResponse() {
            return commonNeighbourResponse_;
        }

        /**
         * Field 6, length-delimited, gives key 50.
         */
        public static final int COMMONNEIGHBOURIDRESPONSE_FIELD_NUMBER = 6;
        private boolean hasCommonNeighbourIdResponse;
        private AdvancedSearchProtos.CommonNeighbourIdResponse commonNeighbourIdResponse_ = AdvancedSearchProtos.CommonNeighbourIdResponse.getDefaultInstance();

        public boolean hasCommonNeighbourIdResponse() {
            return hasCommonNeighbourIdResponse;
        }

        public AdvancedSearchProtos.CommonNeighbourIdResponse getCommonNeighbourIdResponse() {
            return commonNeighbourIdResponse_;
        }

        /**
         * Field 7, length-delimited, gives key 58.
         */
        public static final int ADVANCEDSEARCHRESPONSE_FIELD_NUMBER = 7;
        private boolean hasAdvancedSearchResponse;
        private AdvancedSearchProtos.AdvancedSearchResponse advancedSearchResponse_ = AdvancedSearchProtos.AdvancedSearchResponse.getDefaultInstance();

        public boolean hasAdvancedSearchResponse() {
            return hasAdvancedSearchResponse;
        }

        public AdvancedSearchProtos.AdvancedSearchResponse getAdvancedSearchResponse() {
            return advancedSearchResponse_;
        }

        /**
         * Field 8, length-delimited, gives key 66.
         */
        public static final int SCHEMESEARCHRESPONSE_FIELD_NUMBER = 8;
        private boolean hasSchemeSearchResponse;
        private AdvancedSearchProtos.SchemeSearchResponse schemeSearchResponse_ = AdvancedSearchProtos.SchemeSearchResponse.getDefaultInstance();

        public boolean hasSchemeSearchResponse() {
            return hasSchemeSearchResponse;
        }

        public AdvancedSearchProtos.SchemeSearchResponse getSchemeSearchResponse() {
            return schemeSearchResponse_;
        }

        /**
         * With no required field, only nested payloads that are present are checked. An empty
         * response passes, so parsing empty input yields an empty response rather than an error.
         */
        @Override
        public final boolean isInitialized() {
            if (hasAddressBook()) {
                if (!getAddressBook().isInitialized()) return false;
            }
            if (hasConnectionsResponse()) {
                if (!getConnectionsResponse().isInitialized()) return false;
            }
            if (hasBlockSearchEntityResponse()) {
                if (!getBlockSearchEntityResponse().isInitialized()) return false;
            }
            if (hasCommonNeighbourResponse()) {
                if (!getCommonNeighbourResponse().isInitialized()) return false;
            }
            if (hasCommonNeighbourIdResponse()) {
                if (!getCommonNeighbourIdResponse().isInitialized()) return false;
            }
            if (hasAdvancedSearchResponse()) {
                if (!getAdvancedSearchResponse().isInitialized()) return false;
            }
            if (hasSchemeSearchResponse()) {
                if (!getSchemeSearchResponse().isInitialized()) return false;
            }
            return true;
        }

        /**
         * Writes set fields in ascending number (1, then 3 to 8) and then the unknown fields,
         * including any field-2 data kept from parsing.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (hasAddressBook()) {
                output.writeMessage(1, getAddressBook());
            }
            if (hasConnectionsResponse()) {
                output.writeMessage(3, getConnectionsResponse());
            }
            if (hasBlockSearchEntityResponse()) {
                output.writeMessage(4, getBlockSearchEntityResponse());
            }
            if (hasCommonNeighbourResponse()) {
                output.writeMessage(5, getCommonNeighbourResponse());
            }
            if (hasCommonNeighbourIdResponse()) {
                output.writeMessage(6, getCommonNeighbourIdResponse());
            }
            if (hasAdvancedSearchResponse()) {
                output.writeMessage(7, getAdvancedSearchResponse());
            }
            if (hasSchemeSearchResponse()) {
                output.writeMessage(8, getSchemeSearchResponse());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Size cache with -1 meaning not yet computed, as in the request message.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Same summation as the request, without an enum field. Example: with only an empty
         * AddressBook set, computeMessageSize(1, ...) is one key byte plus one length byte holding
         * 0, so the total is 2. The cached value is reused on every later call.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (hasAddressBook()) {
                size += CodedOutputStream
                        .computeMessageSize(1, getAddressBook());
            }
            if (hasConnectionsResponse()) {
                size += CodedOutputStream
                        .computeMessageSize(3, getConnectionsResponse());
            }
            if (hasBlockSearchEntityResponse()) {
                size += CodedOutputStream
                        .computeMessageSize(4, getBlockSearchEntityResponse());
            }
            if (hasCommonNeighbourResponse()) {
                size += CodedOutputStream
                        .computeMessageSize(5, getCommonNeighbourResponse());
            }
            if (hasCommonNeighbourIdResponse()) {
                size += CodedOutputStream
                        .computeMessageSize(6, getCommonNeighbourIdResponse());
            }
            if (hasAdvancedSearchResponse()) {
                size += CodedOutputStream
                        .computeMessageSize(7, getAdvancedSearchResponse());
            }
            if (hasSchemeSearchResponse()) {
                size += CodedOutputStream
                        .computeMessageSize(8, getSchemeSearchResponse());
            }
            // Unknown fields are included so the total agrees with what writeTo emits.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fresh builder, merge, then buildParsed; for a response this fails only when a present
         * nested payload is itself incomplete.
         */
        public static GenericResponseMessage parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static GenericResponseMessage parseFrom(
                ByteString data,
                ExtensionRegistry extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        /**
         * The whole array must hold one response, because merging continues until the input ends.
         */
        public static GenericResponseMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static GenericResponseMessage parseFrom(
                byte[] data,
                ExtensionRegistry extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Reads the stream to its end; use parseDelimitedFrom to read several responses from one
         * stream.
         */
        public static GenericResponseMessage parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static GenericResponseMessage parseFrom(
                InputStream input,
                ExtensionRegistry extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Reads a single length-prefixed response, so repeated calls can walk a stream of them.
         */
        public static GenericResponseMessage parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            builder.mergeDelimitedFrom(input);
            return builder.buildParsed();
        }

        public static GenericResponseMessage parseDelimitedFrom(
                InputStream input,
                ExtensionRegistry extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            builder.mergeDelimitedFrom(input, extensionRegistry);
            return builder.buildParsed();
        }

        /**
         * Reading stops at end of input or at an end-group key.
         */
        public static GenericResponseMessage parseFrom(
                CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static GenericResponseMessage parseFrom(
                CodedInputStream input,
                ExtensionRegistry extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Each call gets a builder with its own new result.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder newBuilderForType() {
            return new Builder();
        }

        /**
         * The parent argument is not used; this returns the same kind of builder as
         * newBuilderForType().
         */
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder();
        }

        /**
         * Returns the unknownFields field inherited from GeneratedMessage, set through the builder
         * while parsing or merging.
         */
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Empty builder merged with prototype; the shared default short-circuits to an empty
         * builder.
         */
        public static Builder newBuilder(GenericResponseMessage prototype) {
            return new Builder()
                    .mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Same single-use pattern as the request builder: one mutable result is handed out by
         * buildPartial and then set to null, and clear() is the way to start over.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder> {
            // Construct using GenericResponseMessage.newBuilder()
            private Builder() {
            }

            GenericResponseMessage result = new GenericResponseMessage();

            protected GenericResponseMessage internalGetResult() {
                return result;
            }

            /**
             * Installs a new result rather than resetting fields, because the old one may already
             * be owned by a built response.
             */
            public Builder clear() {
                result = new GenericResponseMessage();
                return this;
            }

            /**
             * Must run before build, since merging reads result, which is null afterwards.
             */
            public Builder clone() {
                return new Builder()
                        .mergeFrom(result);
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GenericResponseMessage.getDescriptor();
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return GenericRequestMessageClass.internal_static_proto_GenericResponseMessage_fieldAccessorTable;
            }

            public GenericResponseMessage getDefaultInstanceForType() {
                return GenericResponseMessage.getDefaultInstance();
            }

            /**
             * The null test routes a repeat build to buildPartial's IllegalStateException rather
             * than to a failing completeness check.
             */
            public GenericResponseMessage build() {
                if (result != null && !isInitialized()) {
                    throw new UninitializedMessageException(result);
                }
                return buildPartial();
            }

            /**
             * Called only on fresh builders from the parse methods; it converts a nested
             * completeness failure into InvalidProtocolBufferException.
             */
            private GenericResponseMessage buildParsed()
                    throws InvalidProtocolBufferException {
                if (!isInitialized()) {
                    throw new UninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                }
                return buildPartial();
            }

            /**
             * Returns the message without checking completeness and clears result, making this
             * builder unusable until clear().
             */
            public GenericResponseMessage buildPartial() {
                if (result == null) {
                    throw new IllegalStateException(
                            "build() has already been called on this Builder.");
                }
                GenericResponseMessage returnMe = result;
                result = null;
                return returnMe;
            }

            /**
             * A GenericResponseMessage goes to the typed merge; other messages go to the base
             * class's reflective merge.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof GenericResponseMessage) {
                    return mergeFrom((GenericResponseMessage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Each set nested payload of other is merged into this builder's value for that field,
             * and unknown fields are appended; the shared default instance is skipped by identity.
             */
            public Builder mergeFrom(GenericResponseMessage other) {
                if (other == GenericResponseMessage.getDefaultInstance()) return this;
                if (other.hasAddressBook()) {
                    mergeAddressBook(other.getAddressBook());
                }
                if (other.hasConnectionsResponse()) {
                    mergeConnectionsResponse(other.getConnectionsResponse());
                }
                if (other.hasBlockSearchEntityResponse()) {
                    mergeBlockSearchEntityResponse(other.getBlockSearchEntityResponse());
                }
                if (other.hasCommonNeighbourResponse()) {
                    mergeCommonNeighbourResponse(other.getCommonNeighbourResponse());
                }
                if (other.hasCommonNeighbourIdResponse()) {
                    mergeCommonNeighbourIdResponse(other.getCommonNeighbourIdResponse());
                }
                if (other.hasAdvancedSearchResponse()) {
                    mergeAdvancedSearchResponse(other.getAdvancedSearchResponse());
                }
                if (other.hasSchemeSearchResponse()) {
                    mergeSchemeSearchResponse(other.getSchemeSearchResponse());
                }
                // Adds other's unknown fields to those already held, so data kept from earlier
                // parses is not lost.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input)
                    throws IOException {
                // Delegates with the empty extension registry.
                return mergeFrom(input, ExtensionRegistry.getEmptyRegistry());
            }

            /**
             * Same loop as the request's parser: known keys 10 and 26 to 66 set or merge their
             * fields, key 0 or an end-group key stops, and everything else is kept as unknown
             * fields, which are stored back on normal exit.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Starts from the unknown fields already held, so repeated merges add to them.
                UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder(
                                this.getUnknownFields());
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            return this;
                        // Handles every key not listed, including field 2's key 18, which has no
                        // response field and so is kept as an unknown field.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                return this;
                            }
                            break;
                        }
                        // Field 1, AddressBook; a second occurrence on the wire is merged into the
                        // first.
                        case 10: {
                            AddressBookProtos.AddressBook.Builder subBuilder = AddressBookProtos.AddressBook.newBuilder();
                            if (hasAddressBook()) {
                                subBuilder.mergeFrom(getAddressBook());
                            }
                            // The nested parse is limited to the length prefix read here, so
                            // trailing bytes belong to the outer message.
                            input.readMessage(subBuilder, extensionRegistry);
                            // buildPartial accepts an incomplete AddressBook here; isInitialized
                            // catches it later in buildParsed.
                            setAddressBook(subBuilder.buildPartial());
                            break;
                        }
                        // Field 3, ConnectionsResponse, using the same merge-on-repeat rule.
                        case 26: {
                            ConnectionProtos.ConnectionsResponse.Builder subBuilder = ConnectionProtos.ConnectionsResponse.newBuilder();
                            if (hasConnectionsResponse()) {
                                subBuilder.mergeFrom(getConnectionsResponse());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setConnectionsResponse(subBuilder.buildPartial());
                            break;
                        }
                        // Field 4, BlockSearchEntityResponse; the value read before is seeded into
                        // the sub-builder.
                        case 34: {
                            EntityProtos.BlockSearchEntityResponse.Builder subBuilder = EntityProtos.BlockSearchEntityResponse.newBuilder();
                            if (hasBlockSearchEntityResponse()) {
                                subBuilder.mergeFrom(getBlockSearchEntityResponse());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setBlockSearchEntityResponse(subBuilder.buildPartial());
                            break;
                        }
                        // Field 5, CommonNeighbourResponse, parsed with the registry passed in.
                        case 42: {
                            AdvancedSearchProtos.CommonNeighbourResponse.Builder subBuilder = AdvancedSearchProtos.CommonNeighbourResponse.newBuilder();
                            if (hasCommonNeighbourResponse()) {
                                subBuilder.mergeFrom(getCommonNeighbourResponse());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setCommonNeighbourResponse(subBuilder.buildPartial());
                            break;
                        }
                        // Field 6, CommonNeighbourIdResponse; merged with any earlier occurrence.
                        case 50: {
                            AdvancedSearchProtos.CommonNeighbourIdResponse.Builder subBuilder = AdvancedSearchProtos.CommonNeighbourIdResponse.newBuilder();
                            if (hasCommonNeighbourIdResponse()) {
                                subBuilder.mergeFrom(getCommonNeighbourIdResponse());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setCommonNeighbourIdResponse(subBuilder.buildPartial());
                            break;
                        }
                        // Field 7, AdvancedSearchResponse, stored through buildPartial.
                        case 58: {
                            AdvancedSearchProtos.AdvancedSearchResponse.Builder subBuilder = AdvancedSearchProtos.AdvancedSearchResponse.newBuilder();
                            if (hasAdvancedSearchResponse()) {
                                subBuilder.mergeFrom(getAdvancedSearchResponse());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setAdvancedSearchResponse(subBuilder.buildPartial());
                            break;
                        }
                        // Field 8, SchemeSearchResponse, the last known key for responses.
                        case 66: {
                            AdvancedSearchProtos.SchemeSearchResponse.Builder subBuilder = AdvancedSearchProtos.SchemeSearchResponse.newBuilder();
                            if (hasSchemeSearchResponse()) {
                                subBuilder.mergeFrom(getSchemeSearchResponse());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setSchemeSearchResponse(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }


            /**
             * Reads through to result, so it throws NullPointerException once build has run.
             */
            public boolean hasAddressBook() {
                return result.hasAddressBook();
            }

            public AddressBookProtos.AddressBook getAddressBook() {
                return result.getAddressBook();
            }

            /**
             * Null is refused so the stored value can always be dereferenced when flagged present.
             */
            public Builder setAddressBook(AddressBookProtos.AddressBook value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasAddressBook = true;
                result.addressBook_ = value;
                return this;
            }

            /**
             * Builds the given AddressBook builder immediately, so its required fields are
             * enforced on this call.
             */
            public Builder setAddressBook(
                    AddressBookProtos.AddressBook.Builder builderForValue) {
                result.hasAddressBook = true;
                result.addressBook_ = builderForValue.build();
                return this;
            }

            /**
             * Merges into an existing non-default AddressBook through its own mergeFrom, otherwise
             * stores value as given; the flag ends up true in both branches.
             */
            public Builder mergeAddressBook(AddressBookProtos.AddressBook value) {
                if (result.hasAddressBook() &&
                        result.addressBook_ != AddressBookProtos.AddressBook.getDefaultInstance()) {
                    result.addressBook_ =
                            AddressBookProtos.AddressBook.newBuilder(result.addressBook_).mergeFrom(value).buildPartial();
                } else {
                    result.addressBook_ = value;
                }
                result.hasAddressBook = true;
                return this;
            }

            /**
             * Clearing drops field 1 from output and from the completeness walk.
             */
            public Builder clearAddressBook() {
                result.hasAddressBook = false;
                result.addressBook_ = AddressBookProtos.AddressBook.getDefaultInstance();
                return this;
            }

            /**
             * Separate builder seeded from the current value; store its result back to apply any
             * edits.
             */
            public AddressBookProtos.AddressBook.Builder getAddressBookBuilder() {
                return AddressBookProtos.AddressBook.newBuilder(getAddressBook());
            }

            public boolean hasConnectionsResponse() {
                return result.hasConnectionsResponse();
            }

            public ConnectionProtos.ConnectionsResponse getConnectionsResponse() {
                return result.getConnectionsResponse();
            }

            /**
             * Null check keeps connectionsResponse_ non-null when marked present.
             */
            public Builder setConnectionsResponse(ConnectionProtos.ConnectionsResponse value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasConnectionsResponse = true;
                result.connectionsResponse_ = value;
                return this;
            }

            /**
             * Building the sub-builder here enforces ConnectionsResponse's required fields at this
             * point.
             */
            public Builder setConnectionsResponse(
                    ConnectionProtos.ConnectionsResponse.Builder builderForValue) {
                result.hasConnectionsResponse = true;
                result.connectionsResponse_ = builderForValue.build();
                return this;
            }

            /**
             * Merge-or-replace for field 3, used both by the typed mergeFrom and by direct
             * callers.
             */
            public Builder mergeConnectionsResponse(ConnectionProtos.ConnectionsResponse value) {
                if (result.hasConnectionsResponse() &&
                        result.connectionsResponse_ != ConnectionProtos.ConnectionsResponse.getDefaultInstance()) {
                    result.connectionsResponse_ =
                            ConnectionProtos.ConnectionsResponse.newBuilder(result.connectionsResponse_).mergeFrom(value).buildPartial();
                } else {
                    result.connectionsResponse_ = value;
                }
                result.hasConnectionsResponse = true;
                return this;
            }

            /**
             * Returns field 3 to unset: flag false and value back to the default instance.
             */
            public Builder clearConnectionsResponse() {
                result.hasConnectionsResponse = false;
                result.connectionsResponse_ = ConnectionProtos.ConnectionsResponse.getDefaultInstance();
                return this;
            }

            /**
             * The builder returned is detached; changes take effect only through
             * setConnectionsResponse.
             */
            public ConnectionProtos.ConnectionsResponse.Builder getConnectionsResponseBuilder() {
                return ConnectionProtos.ConnectionsResponse.newBuilder(getConnectionsResponse());
            }

            public boolean hasBlockSearchEntityResponse() {
                return result.hasBlockSearchEntityResponse();
            }

            public EntityProtos.BlockSearchEntityResponse getBlockSearchEntityResponse() {
                return result.getBlockSearchEntityResponse();
            }

            /**
             * Null is rejected before the flag is touched, so a failed call changes nothing.
             */
            public Builder setBlockSearchEntityResponse(EntityProtos.BlockSearchEntityResponse value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasBlockSearchEntityResponse = true;
                result.blockSearchEntityResponse_ = value;
                return this;
            }

            /**
             * The sub-builder is built at once, and an incomplete value throws
             * UninitializedMessageException here.
             */
            public Builder setBlockSearchEntityResponse(
                    EntityProtos.BlockSearchEntityResponse.Builder builderForValue) {
                result.hasBlockSearchEntityResponse = true;
                result.blockSearchEntityResponse_ = builderForValue.build();
                return this;
            }

            /**
             * Combines with a present non-default BlockSearchEntityResponse, otherwise takes value
             * directly.
             */
            public Builder mergeBlockSearchEntityResponse(EntityProtos.BlockSearchEntityResponse value) {
                if (result.hasBlockSearchEntityResponse() &&
                        result.blockSearchEntityResponse_ != EntityProtos.BlockSearchEntityResponse.getDefaultInstance()) {
                    result.blockSearchEntityResponse_ =
                            EntityProtos.BlockSearchEntityResponse.newBuilder(result.blockSearchEntityResponse_).mergeFrom(value).buildPartial();
                } else {
                    result.blockSearchEntityResponse_ = value;
                }
                result.hasBlockSearchEntityResponse = true;
                return this;
            }

            /**
             * After clearing, writeTo skips field 4.
             */
            public Builder clearBlockSearchEntityResponse() {
                result.hasBlockSearchEntityResponse = false;
                result.blockSearchEntityResponse_ = EntityProtos.BlockSearchEntityResponse.getDefaultInstance();
                return this;
            }

            /**
             * Edits to the returned builder stay local until passed to
             * setBlockSearchEntityResponse.
             */
            public EntityProtos.BlockSearchEntityResponse.Builder getBlockSearchEntityResponseBuilder() {
                return EntityProtos.BlockSearchEntityResponse.newBuilder(getBlockSearchEntityResponse());
            }

            public boolean hasCommonNeighbourResponse() {
                return result.hasCommonNeighbourResponse();
            }

            public AdvancedSearchProtos.CommonNeighbourResponse getCommonNeighbourResponse() {
                return result.getCommonNeighbourResponse();
            }

            /**
             * Refuses null so commonNeighbourResponse_ is always safe to dereference when flagged.
             */
            public Builder setCommonNeighbourResponse(AdvancedSearchProtos.CommonNeighbourResponse value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasCommonNeighbourResponse = true;
                result.commonNeighbourResponse_ = value;
                return this;
            }

            /**
             * Calls build on the sub-builder, checking the nested message's required fields now.
             */
            public Builder setCommonNeighbourResponse(
                    AdvancedSearchProtos.CommonNeighbourResponse.Builder builderForValue) {
                result.hasCommonNeighbourResponse = true;
                result.commonNeighbourResponse_ = builderForValue.build();
                return this;
            }

            /**
             * Merge-or-replace for field 5, using the default-instance identity test.
             */
            public Builder mergeCommonNeighbourResponse(AdvancedSearchProtos.CommonNeighbourResponse value) {
                if (result.hasCommonNeighbourResponse() &&
                        result.commonNeighbourResponse_ != AdvancedSearchProtos.CommonNeighbourResponse.getDefaultInstance()) {
                    result.commonNeighbourResponse_ =
                            AdvancedSearchProtos.CommonNeighbourResponse.newBuilder(result.commonNeighbourResponse_).mergeFrom(value).buildPartial();
                } else {
                    result.commonNeighbourResponse_ = value;
                }
                result.hasCommonNeighbourResponse = true;
                return this;
            }

            /**
             * Resets field 5 to the state a freshly made response has.
             */
            public Builder clearCommonNeighbourResponse() {
                result.hasCommonNeighbourResponse = false;
                result.commonNeighbourResponse_ = AdvancedSearchProtos.CommonNeighbourResponse.getDefaultInstance();
                return this;
            }

            /**
             * Separate builder copied from the current value.
             */
            public AdvancedSearchProtos.CommonNeighbourResponse.Builder getCommonNeighbourResponseBuilder() {
                return AdvancedSearchProtos.CommonNeighbourResponse.newBuilder(getCommonNeighbourResponse());
            }

            public boolean hasCommonNeighbourIdResponse() {
                return result.hasCommonNeighbourIdResponse();
            }

            public AdvancedSearchProtos.CommonNeighbourIdResponse getCommonNeighbourIdResponse() {
                return result.getCommonNeighbourIdResponse();
            }

            /**
             * Null is rejected up front, as in every single-value setter here.
             */
            public Builder setCommonNeighbourIdResponse(AdvancedSearchProtos.CommonNeighbourIdResponse value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasCommonNeighbourIdResponse = true;
                result.commonNeighbourIdResponse_ = value;
                return this;
            }

            /**
             * Builds the given builder immediately, so its completeness is enforced on this call.
             */
            public Builder setCommonNeighbourIdResponse(
                    AdvancedSearchProtos.CommonNeighbourIdResponse.Builder builderForValue) {
                result.hasCommonNeighbourIdResponse = true;
                result.commonNeighbourIdResponse_ = builderForValue.build();
                return this;
            }

            /**
             * Merges into an existing non-default CommonNeighbourIdResponse, otherwise stores
             * value.
             */
            public Builder mergeCommonNeighbourIdResponse(AdvancedSearchProtos.CommonNeighbourIdResponse value) {
                if (result.hasCommonNeighbourIdResponse() &&
                        result.commonNeighbourIdResponse_ != AdvancedSearchProtos.CommonNeighbourIdResponse.getDefaultInstance()) {
                    result.commonNeighbourIdResponse_ =
                            AdvancedSearchProtos.CommonNeighbourIdResponse.newBuilder(result.commonNeighbourIdResponse_).mergeFrom(value).buildPartial();
                } else {
                    result.commonNeighbourIdResponse_ = value;
                }
                result.hasCommonNeighbourIdResponse = true;
                return this;
            }

            /**
             * Clears field 6 from serialization and from isInitialized.
             */
            public Builder clearCommonNeighbourIdResponse() {
                result.hasCommonNeighbourIdResponse = false;
                result.commonNeighbourIdResponse_ = AdvancedSearchProtos.CommonNeighbourIdResponse.getDefaultInstance();
                return this;
            }

            /**
             * Returned builder is independent; pass its result back to apply changes.
             */
            public AdvancedSearchProtos.CommonNeighbourIdResponse.Builder getCommonNeighbourIdResponseBuilder() {
                return AdvancedSearchProtos.CommonNeighbourIdResponse.newBuilder(getCommonNeighbourIdResponse());
            }

            public boolean hasAdvancedSearchResponse() {
                return result.hasAdvancedSearchResponse();
            }

            public AdvancedSearchProtos.AdvancedSearchResponse getAdvancedSearchResponse() {
                return result.getAdvancedSearchResponse();
            }

            /**
             * Null check guards the dereference that writeTo performs when the flag is set.
             */
            public Builder setAdvancedSearchResponse(AdvancedSearchProtos.AdvancedSearchResponse value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasAdvancedSearchResponse = true;
                result.advancedSearchResponse_ = value;
                return this;
            }

            /**
             * The sub-builder's build runs here and throws if the AdvancedSearchResponse is
             * incomplete.
             */
            public Builder setAdvancedSearchResponse(
                    AdvancedSearchProtos.AdvancedSearchResponse.Builder builderForValue) {
                result.hasAdvancedSearchResponse = true;
                result.advancedSearchResponse_ = builderForValue.build();
                return this;
            }

            /**
             * Merge-or-replace for field 7; the flag is set in both branches.
             */
            public Builder mergeAdvancedSearchResponse(AdvancedSearchProtos.AdvancedSearchResponse value) {
                if (result.hasAdvancedSearchResponse() &&
                        result.advancedSearchResponse_ != AdvancedSearchProtos.AdvancedSearchResponse.getDefaultInstance()) {
                    result.advancedSearchResponse_ =
                            AdvancedSearchProtos.AdvancedSearchResponse.newBuilder(result.advancedSearchResponse_).mergeFrom(value).buildPartial();
                } else {
                    result.advancedSearchResponse_ = value;
                }
                result.hasAdvancedSearchResponse = true;
                return this;
            }

            /**
             * Restores field 7 to unset.
             */
            public Builder clearAdvancedSearchResponse() {
                result.hasAdvancedSearchResponse = false;
                result.advancedSearchResponse_ = AdvancedSearchProtos.AdvancedSearchResponse.getDefaultInstance();
                return this;
            }

            /**
             * Detached builder seeded with the current AdvancedSearchResponse.
             */
            public AdvancedSearchProtos.AdvancedSearchResponse.Builder getAdvancedSearchResponseBuilder() {
                return AdvancedSearchProtos.AdvancedSearchResponse.newBuilder(getAdvancedSearchResponse());
            }

            public boolean hasSchemeSearchResponse() {
                return result.hasSchemeSearchResponse();
            }

            public AdvancedSearchProtos.SchemeSearchResponse getSchemeSearchResponse() {
                return result.getSchemeSearchResponse();
            }

            /**
             * Rejects null before changing any state.
             */
            public Builder setSchemeSearchResponse(AdvancedSearchProtos.SchemeSearchResponse value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                result.hasSchemeSearchResponse = true;
                result.schemeSearchResponse_ = value;
                return this;
            }

            /**
             * Builds the sub-builder at once, enforcing SchemeSearchResponse's required fields.
             */
            public Builder setSchemeSearchResponse(
                    AdvancedSearchProtos.SchemeSearchResponse.Builder builderForValue) {
                result.hasSchemeSearchResponse = true;
                result.schemeSearchResponse_ = builderForValue.build();
                return this;
            }

            /**
             * Merge-or-replace for field 8, the last payload of the response.
             */
            public Builder mergeSchemeSearchResponse(AdvancedSearchProtos.SchemeSearchResponse value) {
                if (result.hasSchemeSearchResponse() &&
                        result.schemeSearchResponse_ != AdvancedSearchProtos.SchemeSearchResponse.getDefaultInstance()) {
                    result.schemeSearchResponse_ =
                            AdvancedSearchProtos.SchemeSearchResponse.newBuilder(result.schemeSearchResponse_).mergeFrom(value).buildPartial();
                } else {
                    result.schemeSearchResponse_ = value;
                }
                result.hasSchemeSearchResponse = true;
                return this;
            }

            /**
             * Clears field 8 so neither writeTo nor getSerializedSize counts it.
             */
            public Builder clearSchemeSearchResponse() {
                result.hasSchemeSearchResponse = false;
                result.schemeSearchResponse_ = AdvancedSearchProtos.SchemeSearchResponse.getDefaultInstance();
                return this;
            }

            /**
             * Returns a separate builder; store its result to apply edits.
             */
            public AdvancedSearchProtos.SchemeSearchResponse.Builder getSchemeSearchResponseBuilder() {
                return AdvancedSearchProtos.SchemeSearchResponse.newBuilder(getSchemeSearchResponse());
            }
        }

        static {
            // Triggers the outer static initializer so the response descriptor and accessor table
            // are set before use.
            GenericRequestMessageClass.getDescriptor();
        }
    }


    /**
     * Descriptor of the request message, assigned once by the assigner as message type 0 of the
     * file.
     */
    private static Descriptors.Descriptor
            internal_static_proto_GenericRequestMessage_descriptor;
    /**
     * Reflection table for the request, built in the assigner once its descriptor exists.
     */
    private static
    GeneratedMessage.FieldAccessorTable internal_static_proto_GenericRequestMessage_fieldAccessorTable;
    /**
     * Descriptor of the response message, assigned as message type 1 of the file.
     */
    private static Descriptors.Descriptor
            internal_static_proto_GenericResponseMessage_descriptor;
    /**
     * Reflection table for the response, built right after its descriptor is assigned.
     */
    private static
    GeneratedMessage.FieldAccessorTable internal_static_proto_GenericResponseMessage_fieldAccessorTable;

    /**
     * Returns the file descriptor; the first call on this class runs the static initializer, which
     * sets the field before the value is returned.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Set only inside the assigner callback while the static initializer runs.
     */
    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized file descriptor kept as escaped text split across literals. It must agree
        // with the classes above on message order, field numbers, field names and enum values,
        // because reflection, the accessor tables and the enum descriptor lookups are all built
        // from it.
        String descriptorData =
                "\n\035generic_request_message.proto\022\005proto\032\021a" +
                        "ddressbook.proto\032\020connection.proto\032\014entit" +
                        "y.proto\032\025advanced_search.proto\"\237\005\n\025Generi" +
                        "cRequestMessage\0226\n\004type\030\001 \002(\0162(.proto.Ge" +
                        "nericRequestMessage.MessageType\022\'\n\013addres" +
                        "sBook\030\002 \001(\0132\022.proto.AddressBook\0225\n\022connec" +
                        "tionsRequest\030\003 \001(\0132\031.proto.ConnectionsReq" +
                        "uest\022A\n\030blockSearchEntityRequest\030\004 \001(\0132\037." +
                        "proto.BlockSearchEntityRequest\022=\n\026common" +
                        "NeighbourRequest\030\005 \001(\0132\035.proto.CommonNei" +
                        "ghbourRequest\022A\n\030commonNeighbourIdRequest" +
                        "\030\006 \001(\0132\037.proto.CommonNeighbourIdRequest\022;" +
                        "\n\025advancedSearchRequest\030\007 \001(\0132\034.proto.Ad" +
                        "vancedSearchRequest\0227\n\023schemeSearchReque" +
                        "st\030\010 \001(\0132\032.proto.SchemeSearchRequest\"\262\001\n\013" +
                        "MessageType\022\025\n\021TEST_ADDRESS_BOOK\020\000\022\017\n\013CO" +
                        "NNECTIONS\020\001\022\020\n\014BLOCK_SEARCH\020\002\022\025\n\021COMMON_" +
                        "NEIGHBOURS\020\003\022\030\n\024COMMON_NEIGHBOUR_IDS\020\004\022\023" +
                        "\n\017ADVANCED_SEARCH\020\005\022\020\n\014TEST_MESSAGE\020\006\022\021\n" +
                        "\rSCHEME_SEARCH\020\007\"\277\003\n\026GenericResponseMess" +
                        "age\022\'\n\013addressBook\030\001 \001(\0132\022.proto.Address" +
                        "Book\0227\n\023connectionsResponse\030\003 \001(\0132\032.proto" +
                        ".ConnectionsResponse\022C\n\031blockSearchEntit" +
                        "yResponse\030\004 \001(\0132 .proto.BlockSearchEntity" +
                        "Response\022?\n\027commonNeighbourResponse\030\005 \001(\013" +
                        "2\036.proto.CommonNeighbourResponse\022C\n\031comm" +
                        "onNeighbourIdResponse\030\006 \001(\0132 .proto.Comm" +
                        "onNeighbourIdResponse\022=\n\026advancedSearchR" +
                        "esponse\030\007 \001(\0132\035.proto.AdvancedSearchResp" +
                        "onse\0229\n\024schemeSearchResponse\030\010 \001(\0132\033.prot" +
                        "o.SchemeSearchResponseB#\n\005protoB\032GenericR" +
                        "equestMessageClass";
        // Callback run by internalBuildGeneratedFileFrom once the file descriptor is built; it
        // publishes the descriptor and derives the per-message descriptors from it.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        // Stored first, because the lines after it read it back through
                        // getDescriptor().
                        descriptor = root;
                        // Position 0 in the file's message types is taken as the request; this
                        // relies on the order of messages in the descriptor data.
                        internal_static_proto_GenericRequestMessage_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // Names are given in field order; each one resolves reflectively to the
                        // matching has, get and set methods on the message and builder classes, so
                        // renaming an accessor breaks this table.
                        internal_static_proto_GenericRequestMessage_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_proto_GenericRequestMessage_descriptor,
                                new String[]{"Type", "AddressBook", "ConnectionsRequest", "BlockSearchEntityRequest", "CommonNeighbourRequest", "CommonNeighbourIdRequest", "AdvancedSearchRequest", "SchemeSearchRequest",},
                                GenericRequestMessage.class,
                                GenericRequestMessage.Builder.class);
                        // Position 1 in the file's message types is taken as the response.
                        internal_static_proto_GenericResponseMessage_descriptor =
                                getDescriptor().getMessageTypes().get(1);
                        // Seven names for the seven response fields, in descriptor field order.
                        internal_static_proto_GenericResponseMessage_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_proto_GenericResponseMessage_descriptor,
                                new String[]{"AddressBook", "ConnectionsResponse", "BlockSearchEntityResponse", "CommonNeighbourResponse", "CommonNeighbourIdResponse", "AdvancedSearchResponse", "SchemeSearchResponse",},
                                GenericResponseMessage.class,
                                GenericResponseMessage.Builder.class);
                        // Returns no extension registry, since the assigner has none to supply.
                        return null;
                    }
                };
        // Builds the file descriptor from the data plus the descriptors of the four dependency
        // classes; each getDescriptor call runs that class's own static initialization first, and
        // every file the data depends on must appear in this array for the build to succeed.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(new String[]{descriptorData},
                        new Descriptors.FileDescriptor[]{
                                AddressBookProtos.getDescriptor(),
                                ConnectionProtos.getDescriptor(),
                                EntityProtos.getDescriptor(),
                                AdvancedSearchProtos.getDescriptor(),
                        }, assigner);
    }
}
