/*
 * Defines nano protobuf message classes for chat data: lists of timed entries, user profiles,
 * markers, text, name/value pairs, login fields, chat messages, sizes and postal fields. Each
 * class follows the same cycle: clear() sets every field to its default, writeTo() emits only the
 * fields that differ from that default, computeSerializedSize() adds up the same fields under the
 * same conditions, and mergeFrom() reads tagged fields until input ends. The two list classes hold
 * arrays of the element classes, and Marker wraps a ChatMessages.Event. Static parseFrom helpers
 * on some classes build a fresh instance and fill it from a whole byte array.
 */
package io.solrizo.video.chat.android.protocol.chat;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;

import java.io.IOException;
import java.util.Arrays;

/**
 * The interface only serves as a namespace. Classes nested in an interface are implicitly public
 * and static, so each can be built as new ChatProto.Entry() with no outer instance.
 */
public interface ChatProto {
    
    /**
     * A repeated list of Entry messages stored under field number 2. Because mergeFrom appends,
     * parsing two buffers into one instance joins their entries rather than replacing them.
     */
    final class EntryList extends MessageNano {
        
        /**
         * Never null after clear(). Slots may be null if a caller puts them there; writeTo() and
         * computeSerializedSize() then skip them.
         */
        public Entry[] items;
        
        
        /**
         * Calling clear() from the constructor gives a new instance the same defaults as a reused
         * one, so writeTo() on a fresh list emits nothing.
         */
        public EntryList() { clear(); }
        
        /**
         * Points items at the shared zero-length array instead of allocating, so clearing many
         * lists costs no garbage.
         */
        public EntryList clear() {
            items = Entry.emptyArray();
            // Setting cachedSize to -1 drops any cached size so it is computed again after the fields
            // change.
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // Null slots in items are skipped, so they are never written; computeSerializedSize() skips
            // the same slots so both stay in step.
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    Entry element = items[i];
                    if (element != null) {
                        // Writes tag 18 (field 2, length-delimited), then the element's byte
                        // length, then its bytes; the length comes from the element's own
                        // serialized size.
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            // This sum must count exactly the fields writeTo() writes, under the same conditions; a
            // mismatch would break length-prefixed nesting.
            int size = super.computeSerializedSize();
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    Entry element = items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                            .computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }
        
        /**
         * Reads tags in a loop. Known fields update this instance, unknown ones are skipped, and a
         * tag of 0 ends the message and returns this. Fields read earlier stay set unless
         * overwritten, so callers wanting a fresh result should clear() first.
         */
        public EntryList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag() returns 0 once the buffer or the current length-limited nested message
                // has no bytes left, which is how parsing stops for nested elements.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // The library skips an unrecognised field by its wire type. When it
                        // reports it cannot continue (an end-group tag), parsing stops and returns
                        // what was read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 18 is field 2 shifted left by three with wire type 2 (length-delimited): 2
                    // << 3 | 2 = 18.
                    case 18: {
                        // Counts how many tag-18 fields come one after another from here,
                        // including the one just read, so the array is grown once rather than per
                        // element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Starts filling after any entries already present, which is what makes
                        // repeated merges append. Example: 2 existing items and 3 consecutive tags
                        // on the wire give a 5-slot array with slots 0 and 1 copied over.
                        int i = items == null ? 0 : items.length;
                        Entry[] newArray = new Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(items, 0, newArray, 0, i);
                        }
                        // Continuing the example, the loop fills slots 2 and 3. After each element
                        // it reads the next tag, known to be 18 because it was counted, so the
                        // next readMessage starts at that element's length.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Entry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is not followed by a tag read.
                        newArray[i] = new Entry();
                        input.readMessage(newArray[i]);
                        // The new array replaces the field only after every element parsed. If
                        // readMessage throws part way, items still holds the old array.
                        items = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * One timed record: two 64-bit times, a count, a kind, a label and a 64-bit value, written as
     * fields 1 through 6 in that order.
     */
    final class Entry extends MessageNano {
        
        /**
         * volatile lets the double-checked lock below publish the array safely. A zero-length
         * array has no slots to change, so one instance can be shared by every cleared list.
         */
        private static volatile Entry[] _emptyArray;
        public static Entry[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Entry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * All six fields default to zero or the empty string, and only values away from those
         * defaults go on the wire, so a decoded 0 and an omitted field read back the same.
         */
        public long startTime;
        public long endTime;
        public int count;
        /**
         * On read only 0, 1, -1, -2 and -3 are stored here; any other decoded number is dropped.
         * writeTo() sends whatever int the field holds.
         */
        public int kind;
        public String label;
        public long value;
        
        
        public Entry() { clear(); }
        
        /**
         * After clear() every field matches the value writeTo() omits, so a cleared Entry
         * serializes to zero bytes.
         */
        public Entry clear() {
            startTime = 0L;
            endTime = 0L;
            count = 0;
            kind = 0;
            label = "";
            value = 0L;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            if (startTime != 0L) {
                // Written as a varint. Negative times still take the full ten bytes, because int64
                // varints do not zigzag-encode.
                output.writeInt64(1, startTime);
            }
            if (endTime != 0L) {
                output.writeInt64(2, endTime);
            }
            if (count != 0) {
                output.writeInt32(3, count);
            }
            if (kind != 0) {
                // Negative kinds such as -1 are sign-extended to 64 bits as int32 varints, so each
                // costs ten bytes plus the one-byte tag.
                output.writeInt32(4, kind);
            }
            // label must not be null here or in computeSerializedSize(), because both call equals
            // on it; clear() and mergeFrom() only ever assign non-null strings.
            if (!label.equals("")) {
                output.writeString(5, label);
            }
            if (value != 0L) {
                output.writeInt64(6, value);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            // Each branch mirrors one branch of writeTo(). The total feeds the length prefix a
            // parent list writes, so a field added to one method must be added to the other.
            int size = super.computeSerializedSize();
            if (startTime != 0L) {
                size += CodedOutputByteBufferNano
                    .computeInt64Size(1, startTime);
            }
            if (endTime != 0L) {
                size += CodedOutputByteBufferNano
                    .computeInt64Size(2, endTime);
            }
            if (count != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, count);
            }
            if (kind != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(4, kind);
            }
            if (!label.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(5, label);
            }
            if (value != 0L) {
                size += CodedOutputByteBufferNano
                    .computeInt64Size(6, value);
            }
            return size;
        }
        
        /**
         * Tags here are field number << 3 plus wire type: 8, 16, 24, 32 and 48 are varints for
         * fields 1, 2, 3, 4 and 6, and 42 is the length-delimited string for field 5.
         */
        public Entry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        startTime = input.readInt64();
                        break;
                    }
                    case 16: {
                        endTime = input.readInt64();
                        break;
                    }
                    case 24: {
                        count = input.readInt32();
                        break;
                    }
                    case 32: {
                        // This local int named value hides the long field value inside this block,
                        // so kind is set from the decoded number and the field value is untouched.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case -1:
                            case -2:
                            case -3: {
                                kind = value;
                                break;
                            }
                            // An unlisted number is consumed and discarded, so kind keeps whatever
                            // it held before, its default after clear().
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    case 42: {
                        // readString() decodes the length-prefixed bytes as UTF-8; a later tag 42
                        // in the same input replaces the earlier label.
                        label = input.readString();
                        break;
                    }
                    case 48: {
                        // Outside the kind block, value again names the long field, so this stores
                        // the field-6 varint.
                        value = input.readInt64();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds one status number in field 1; only the values 0, 1, -1, -2 and -3 survive parsing.
     */
    final class Status2 extends MessageNano {
        
        public int status;
        
        
        public Status2() { clear(); }
        
        public Status2 clear() {
            status = 0;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // A status of 0 is not written, so an instance with status 0 encodes as an empty
            // buffer and parses back to 0.
            if (status != 0) {
                output.writeInt32(1, status);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, status);
            }
            return size;
        }
        
        public Status2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Same filter as Entry.kind: an unlisted number is read off the wire and
                        // ignored, leaving status unchanged.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case -1:
                            case -2:
                            case -3: {
                                status = value;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        
        /**
         * Builds a fresh instance and parses the whole array into it; malformed or truncated input
         * raises InvalidProtocolBufferNanoException rather than returning a partial object.
         */
        public static Status2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Status2(), data);
        }
    }

    /**
     * Pairs a 64-bit timestamp (field 1) with a 32-bit code (field 2). Unlike the filtered fields
     * elsewhere, code accepts any int on read.
     */
    final class Counter extends MessageNano {
        
        public long timestamp;
        public int code;
        
        
        public Counter() { clear(); }
        
        public Counter clear() {
            timestamp = 0L;
            code = 0;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // Both fields are skipped at zero, so a Counter with only a code encodes as tag 16 and
            // that code's varint.
            if (timestamp != 0L) {
                output.writeInt64(1, timestamp);
            }
            if (code != 0) {
                output.writeInt32(2, code);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano
                    .computeInt64Size(1, timestamp);
            }
            if (code != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, code);
            }
            return size;
        }
        
        public Counter mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 16: {
                        code = input.readInt32();
                        break;
                    }
                }
            }
        }
    }

    /**
     * A repeated list of Profile messages in field 1 plus a version number in field 2. Profiles
     * append across merges the same way EntryList items do; version is overwritten by the last tag
     * 16 read.
     */
    final class ProfileList extends MessageNano {
        
        /**
         * Never null after clear(); null slots set by a caller are left out of both writing and
         * sizing.
         */
        public Profile[] profiles;
        public int version;
        
        
        public ProfileList() { clear(); }
        
        public ProfileList clear() {
            profiles = Profile.emptyArray();
            version = 0;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // Null entries in profiles are neither written nor counted in computeSerializedSize().
            if (profiles != null && profiles.length > 0) {
                for (int i = 0; i < profiles.length; i++) {
                    Profile element = profiles[i];
                    if (element != null) {
                        // Writes tag 10 (1 << 3 | 2), the profile's byte length, then the profile
                        // bytes.
                        output.writeMessage(1, element);
                    }
                }
            }
            // Version is written after every profile, but mergeFrom() accepts fields in any order,
            // so readers do not depend on this order.
            if (version != 0) {
                output.writeInt32(2, version);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (profiles != null && profiles.length > 0) {
                for (int i = 0; i < profiles.length; i++) {
                    Profile element = profiles[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                            .computeMessageSize(1, element);
                    }
                }
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, version);
            }
            return size;
        }
        
        public ProfileList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 is field 1 with wire type 2. The block below grows the array once for a
                    // run of consecutive profiles, as in EntryList.
                    case 10: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = profiles == null ? 0 : profiles.length;
                        Profile[] newArray = new Profile[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(profiles, 0, newArray, 0, i);
                        }
                        // With no existing profiles and a run of one, newArray.length - 1 is 0, so
                        // the loop is skipped and only the final read below runs.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Profile();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is not followed by a tag read.
                        newArray[i] = new Profile();
                        input.readMessage(newArray[i]);
                        profiles = newArray;
                        break;
                    }
                    case 16: {
                        // Read as a plain int32 with no filter, so any value the sender wrote is
                        // kept.
                        version = input.readInt32();
                        break;
                    }
                }
            }
        }
    }

    /**
     * One user's profile: a 64-bit id, a mode, an opaque byte payload, three strings and a level,
     * as fields 1 through 7.
     */
    final class Profile extends MessageNano {
        
        /**
         * Shared zero-length array for cleared ProfileLists, created once under the library's
         * lock.
         */
        private static volatile Profile[] _emptyArray;
        public static Profile[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Profile[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long userId;
        public int mode;
        /**
         * Raw bytes carried as-is; this class does not look inside them.
         */
        public byte[] payload;
        public String nickname;
        public String title;
        public String description;
        public int level;
        
        
        public Profile() { clear(); }
        
        public Profile clear() {
            userId = 0L;
            mode = 0;
            // WireFormatNano.EMPTY_BYTES is a shared zero-length array, so a cleared Profile needs
            // no allocation for its payload.
            payload = WireFormatNano.EMPTY_BYTES;
            nickname = "";
            title = "";
            description = "";
            level = 0;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            if (userId != 0L) {
                output.writeInt64(1, userId);
            }
            if (mode != 0) {
                output.writeInt32(2, mode);
            }
            // Arrays.equals compares contents, so any zero-length payload is omitted, not only the
            // shared constant.
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, payload);
            }
            if (!nickname.equals("")) {
                output.writeString(4, nickname);
            }
            if (!title.equals("")) {
                output.writeString(5, title);
            }
            if (!description.equals("")) {
                output.writeString(6, description);
            }
            if (level != 0) {
                output.writeInt32(7, level);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (userId != 0L) {
                size += CodedOutputByteBufferNano
                    .computeInt64Size(1, userId);
            }
            if (mode != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, mode);
            }
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                    .computeBytesSize(3, payload);
            }
            // The three string fields follow the same rule: each must be non-null, and an empty
            // one takes no bytes.
            if (!nickname.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(4, nickname);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(5, title);
            }
            if (!description.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(6, description);
            }
            if (level != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(7, level);
            }
            return size;
        }
        
        /**
         * Tags handled: 8 (userId), 16 (mode), 26, 34, 42 and 50 (length-delimited fields 3 to 6),
         * and 56 (level, field 7 varint).
         */
        public Profile mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        userId = input.readInt64();
                        break;
                    }
                    case 16: {
                        // Mode keeps only 0, 1 or 2; a decoded 5, for example, is read and
                        // dropped, leaving mode at its prior value.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2: {
                                mode = value;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    case 26: {
                        // readBytes() returns a new array holding exactly the field's
                        // length-prefixed bytes, and it replaces any earlier payload.
                        payload = input.readBytes();
                        break;
                    }
                    case 34: {
                        nickname = input.readString();
                        break;
                    }
                    case 42: {
                        title = input.readString();
                        break;
                    }
                    case 50: {
                        description = input.readString();
                        break;
                    }
                    // Level allows 0, 1 and -1 through -5. Because the negatives are int32
                    // varints, each written level of -1 to -5 takes ten bytes plus its tag.
                    case 56: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case -1:
                            case -2:
                            case -3:
                            case -4:
                            case -5: {
                                level = value;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        
        /**
         * Parses a standalone Profile buffer; for a Profile inside a ProfileList, parse the list
         * instead.
         */
        public static Profile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Profile(), data);
        }
    }

    /**
     * Combines a kind number (field 1) with an optional ChatMessages.Event (field 2).
     */
    final class Marker extends MessageNano {
        
        public int kind;
        /**
         * null means absent: writeTo() and computeSerializedSize() both skip it, so no empty
         * message is sent for it.
         */
        public ChatMessages.Event position;
        
        
        public Marker() { clear(); }
        
        public Marker clear() {
            kind = 0;
            // Dropping the reference rather than clearing it in place means an Event handed in by
            // a caller is not changed.
            position = null;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            if (kind != 0) {
                output.writeInt32(1, kind);
            }
            if (position != null) {
                output.writeMessage(2, position);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (kind != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, kind);
            }
            if (position != null) {
                // computeMessageSize asks the Event for its own size, so its writeTo() and size
                // rules decide how many bytes field 2 takes here.
                size += CodedOutputByteBufferNano
                    .computeMessageSize(2, position);
            }
            return size;
        }
        
        public Marker mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Unlike Entry.kind, this kind takes any int from the wire with no filter.
                        kind = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Reuses an existing Event, so a second tag 18 merges its fields into the
                        // first instead of replacing it; only the first occurrence allocates.
                        if (position == null) {
                            position = new ChatMessages.Event();
                        }
                        input.readMessage(position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Wraps a single string in field 1; an empty string encodes as zero bytes.
     */
    final class Text extends MessageNano {
        
        public String text;
        
        
        public Text() { clear(); }
        
        public Text clear() {
            text = "";
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // text must not be null; clear() and mergeFrom() always leave it non-null.
            if (!text.equals("")) {
                output.writeString(1, text);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!text.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, text);
            }
            return size;
        }
        
        public Text mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        text = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * A name string in field 1 and a value string in field 2, each skipped on write when empty.
     */
    final class NamedValue extends MessageNano {
        
        public String name;
        public String value;
        
        
        public NamedValue() { clear(); }
        
        public NamedValue clear() {
            name = "";
            value = "";
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            if (!name.equals("")) {
                output.writeString(1, name);
            }
            if (!value.equals("")) {
                output.writeString(2, value);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, name);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, value);
            }
            return size;
        }
        
        /**
         * If the same tag appears twice, the later string wins, since each case simply assigns.
         */
        public NamedValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        name = input.readString();
                        break;
                    }
                    case 18: {
                        value = input.readString();
                        break;
                    }
                }
            }
        }
        
        /**
         * Parses a whole array into a new NamedValue; unknown fields in the input are skipped.
         */
        public static NamedValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NamedValue(), data);
        }
    }

    /**
     * Carries a username (field 1) and a token (field 2) as plain strings; this class writes them
     * as they are given.
     */
    final class Credentials extends MessageNano {
        
        public String username;
        public String token;
        
        
        public Credentials() { clear(); }
        
        public Credentials clear() {
            username = "";
            token = "";
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // An empty username or token is left out, so a reader cannot tell an empty value from
            // a missing one.
            if (!username.equals("")) {
                output.writeString(1, username);
            }
            if (!token.equals("")) {
                output.writeString(2, token);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!username.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, username);
            }
            if (!token.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, token);
            }
            return size;
        }
        
        public Credentials mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        username = input.readString();
                        break;
                    }
                    case 18: {
                        token = input.readString();
                        break;
                    }
                }
            }
        }
        
        /**
         * Fails with InvalidProtocolBufferNanoException on malformed input; on success the
         * returned instance holds whatever fields the buffer contained.
         */
        public static Credentials parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Credentials(), data);
        }
    }

    /**
     * One chat message: a 64-bit timestamp, sender, status, content, subject and recipient, as
     * fields 1 through 6.
     */
    final class Message extends MessageNano {
        public long timestamp;
        public String sender;
        /**
         * After parsing this holds only 0, 1, 2 or 3; values set in code are written unchecked.
         */
        public int status;
        public String content;
        public String subject;
        public String recipient;
        
        
        public Message() { clear(); }
        
        public Message clear() {
            timestamp = 0L;
            sender = "";
            status = 0;
            content = "";
            subject = "";
            recipient = "";
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            if (timestamp != 0L) {
                output.writeInt64(1, timestamp);
            }
            if (!sender.equals("")) {
                output.writeString(2, sender);
            }
            if (status != 0) {
                output.writeInt32(3, status);
            }
            if (!content.equals("")) {
                output.writeString(4, content);
            }
            if (!subject.equals("")) {
                output.writeString(5, subject);
            }
            if (!recipient.equals("")) {
                output.writeString(6, recipient);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            // Each size term pairs with the writeTo() branch for the same field number and must
            // use the same empty or zero test.
            int size = super.computeSerializedSize();
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
            }
            if (!sender.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, sender);
            }
            if (status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, status);
            }
            if (!content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, content);
            }
            if (!subject.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, subject);
            }
            if (!recipient.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, recipient);
            }
            return size;
        }
        
        public Message mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 18: {
                        sender = input.readString();
                        break;
                    }
                    case 24: {
                        // A status outside 0 to 3 is consumed and ignored, so a message parsed
                        // into a cleared instance keeps status 0.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3: {
                                status = value;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    // 34 is field 4 with wire type 2 (4 << 3 | 2), the content string.
                    case 34: {
                        content = input.readString();
                        break;
                    }
                    case 42: {
                        subject = input.readString();
                        break;
                    }
                    case 50: {
                        recipient = input.readString();
                        break;
                    }
                }
            }
        }
        
        /**
         * Builds a fresh Message from a complete byte array; pass only a single message's bytes,
         * since reading runs to the end of the array.
         */
        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Message(), data);
        }
    }

    /**
     * A width in field 1 and a height in field 2, both plain int32 values taken from the wire
     * without filtering.
     */
    final class Dimensions extends MessageNano {
        
        public int width;
        
        public int height;
        
        
        public Dimensions() { clear(); }
        
        public Dimensions clear() {
            width = 0;
            height = 0;
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // A negative width or height is legal here and encodes as a ten-byte varint; zero is
            // omitted.
            if (width != 0) {
                output.writeInt32(1, width);
            }
            if (height != 0) {
                output.writeInt32(2, height);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (width != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, width);
            }
            if (height != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, height);
            }
            return size;
        }
        
        public Dimensions mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        width = input.readInt32();
                        break;
                    }
                    // 16 is field 2 with wire type 0 (2 << 3 | 0), the height varint.
                    case 16: {
                        height = input.readInt32();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Three postal strings in fields 1 to 3: street, city and postal code, each omitted when
     * empty.
     */
    final class Address extends MessageNano {
        
        public String street;
        
        public String city;
        
        public String postalCode;
        
        
        public Address() { clear(); }
        
        public Address clear() {
            street = "";
            city = "";
            postalCode = "";
            cachedSize = -1;
            return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
            // All three strings must be non-null when writing or sizing, because equals is called
            // on each.
            if (!street.equals("")) {
                output.writeString(1, street);
            }
            if (!city.equals("")) {
                output.writeString(2, city);
            }
            if (!postalCode.equals("")) {
                output.writeString(3, postalCode);
            }
            super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!street.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, street);
            }
            if (!city.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, city);
            }
            if (!postalCode.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(3, postalCode);
            }
            return size;
        }
        
        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2; anything else is skipped
         * through the unknown-field path.
         */
        public Address mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        street = input.readString();
                        break;
                    }
                    case 18: {
                        city = input.readString();
                        break;
                    }
                    case 26: {
                        postalCode = input.readString();
                        break;
                    }
                }
            }
        }
    }
}
