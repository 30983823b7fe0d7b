/*
 * Defines protocol buffer nano messages for a chat protocol as public nested classes with public
 * fields. In each class, clear() sets every field to its zero or empty default, writeTo emits only
 * fields that differ from that default, computeSerializedSize adds up the bytes for exactly the
 * same fields, and mergeFrom reads fields back by switching on wire tags. A wire tag is the field
 * number shifted left three bits, ORed with the wire type. MessageNano sizes a message through
 * computeSerializedSize before calling writeTo, so the two methods must test the same conditions.
 * Four classes add a static parseFrom that decodes a byte array into a fresh instance.
 */
package io.solrizo.video.chat.android.protocol;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Classes nested in an interface are implicitly public and static, so callers create them
 * directly, as in new ChatMessages.SessionInfo().
 */
public interface ChatMessages {
    /**
     * Has no fields and does not override writeTo or computeSerializedSize, so MessageNano's base
     * versions apply: nothing is written and the encoded size is zero bytes.
     */
    final class EmptyRequest extends MessageNano {
        public EmptyRequest() {
            // Calling clear() from the constructor sets cachedSize to -1, so the first size query
            // computes the size instead of trusting a stale value.
            clear();
        }

        public EmptyRequest clear() {
            // A negative cachedSize tells MessageNano that the size has not been computed yet, so
            // the next size query recomputes it.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public EmptyRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            // Reads tags until end of input, which readTag reports as 0. Every other field is
            // skipped by parseUnknownField, so any input decodes into the same empty message.
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (WireFormatNano.parseUnknownField(input, tag));
            // Reached when parseUnknownField returns false, which it does on an end-group tag.
            // Parsing stops there, and the rest of the input is left to the caller.
            return this;
        }
    }

    /**
     * Built the same way as EmptyRequest: it has no fields, encodes to zero bytes, and decoding
     * skips every field it reads.
     */
    final class EmptyResponse extends MessageNano {
        public EmptyResponse() {
            clear();
        }

        public EmptyResponse clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public EmptyResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // The loop exits in two ways: a tag of 0 at end of input, or parseUnknownField
            // returning false on an end-group tag.
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (WireFormatNano.parseUnknownField(input, tag));
            return this;
        }
    }

    /**
     * Holds a single int64 as field 1. With sequence at 0 the whole message encodes to zero bytes,
     * and a reader still sees 0 because clear() sets that default.
     */
    final class SequenceNumber extends MessageNano {
        public long sequence;

        public SequenceNumber() {
            clear();
        }

        public SequenceNumber clear() {
            this.sequence = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long sequence = this.sequence;
            // Zero is left off the wire. This must match the test in computeSerializedSize, or the
            // buffer sized there would not fit what is written here.
            if (sequence != 0) {
                output.writeInt64(1, sequence);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long sequence = this.sequence;
            // For example, sequence = 300 costs 1 tag byte plus a 2-byte varint, for 3 bytes in
            // all. A negative value such as -1 costs 1 + 10 = 11 bytes, because int64 varints
            // encode negatives in ten bytes.
            return (sequence != 0) ? (size + CodedOutputByteBufferNano.computeInt64Size(1, sequence)) : size;
        }

        @Override
        public SequenceNumber mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 with wire type 0 (varint), since 1 << 3 | 0 = 8. If field 1
                // arrives with any other wire type, parseUnknownField skips it and sequence keeps
                // its previous value.
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // mergeFrom does not clear first, so when field 1 appears more than once the
                    // last value read wins, and it overwrites whatever the instance held before.
                    this.sequence = input.readInt64();
                }
            }
        }
    }

    /**
     * Same layout as SequenceNumber: one int64 as field 1, omitted when 0. Nothing here limits
     * durationMs to non-negative values, so negatives encode as 10-byte varints.
     */
    final class DurationValue extends MessageNano {
        public long durationMs;

        public DurationValue() {
            clear();
        }

        public DurationValue clear() {
            this.durationMs = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long durationMs = this.durationMs;
            if (durationMs != 0) {
                output.writeInt64(1, durationMs);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long durationMs = this.durationMs;
            // For durationMs = 1500 the size is 1 tag byte plus a 2-byte varint, which gives 3.
            return (durationMs != 0) ? (size + CodedOutputByteBufferNano.computeInt64Size(1, durationMs)) : size;
        }

        @Override
        public DurationValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 as a varint. Tags other than 0 and 8 are skipped, and a false
                // result from parseUnknownField ends parsing.
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.durationMs = input.readInt64();
                }
            }
        }
    }

    /**
     * Holds one string as field 1 and omits it from the output when it is empty.
     */
    final class LabelMessage extends MessageNano {
        public String label;

        public LabelMessage() {
            clear();
        }

        public LabelMessage clear() {
            this.label = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The string is written only when it is not empty, and computeSerializedSize applies
            // the same test so the two stay consistent.
            if (!this.label.equals("")) {
                output.writeString(1, this.label);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeStringSize counts the tag byte, the length varint and the UTF-8 bytes. For
            // example, "abc" gives 1 + 1 + 3 = 5 bytes.
            return !this.label.equals("") ? (size + CodedOutputByteBufferNano.computeStringSize(1, this.label)) : size;
        }

        @Override
        public LabelMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1 with wire type 2 (length-delimited), since 1 << 3 | 2 = 10. If
                // field 1 arrives as a varint instead, it is skipped rather than read as a string.
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.label = input.readString();
                }
            }
        }
    }

    /**
     * Pairs an int32 mode (field 1), which accepts only values 0 to 2 when read, with a byte array
     * (field 2). Either one is omitted when it is zero or empty.
     */
    final class BinaryPayload extends MessageNano {
        public byte[] data;
        public int mode;

        public BinaryPayload() {
            clear();
        }

        public BinaryPayload clear() {
            this.mode = 0;
            // The default is the shared empty array from WireFormatNano. writeTo compares array
            // contents rather than identity, so an empty array the caller supplies also counts as
            // the default.
            this.data = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int mode = this.mode;
            if (mode != 0) {
                output.writeInt32(1, mode);
            }
            // Arrays.equals compares lengths and elements, so any zero-length data array is left
            // off the wire, not just the shared constant.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int mode = this.mode;
            if (mode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, mode);
            }
            // With mode = 1 and 3 data bytes, the size is (1 + 1) for mode plus (1 + 1 + 3) for
            // data, which gives 7.
            return !Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)
                    ? (size + CodedOutputByteBufferNano.computeBytesSize(2, this.data)) : size;
        }

        @Override
        public BinaryPayload mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 (mode) as a varint, and tag 18 is field 2 (data) as
                // length-delimited, since 2 << 3 | 2 = 18.
                if (tag != 8) {
                    if (tag != 18) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.data = input.readBytes();
                    }
                } else {
                    // The varint is always consumed, but only 0, 1 and 2 are stored. For example,
                    // reading 5 into a fresh instance leaves mode at 0, and reading 5 after 1
                    // leaves it at 1.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.mode = value;
                            // In Java, continue inside a switch jumps to the next turn of the
                            // enclosing while loop, so parsing goes on with the next tag.
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }
    }

    /**
     * Same shape as LabelMessage: one string as field 1, written only when it is not empty and
     * read from tag 10.
     */
    final class TextContent extends MessageNano {
        public String text;

        public TextContent() {
            clear();
        }

        public TextContent clear() {
            this.text = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.text.equals("")) {
                output.writeString(1, this.text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For example, a text of "hi" costs 1 tag byte, 1 length byte and 2 data bytes, for 4
            // bytes in all.
            return !this.text.equals("") ? (size + CodedOutputByteBufferNano.computeStringSize(1, this.text)) : size;
        }

        @Override
        public TextContent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.text = input.readString();
                }
            }
        }
    }

    /**
     * A ten-field record. Fields 1, 4, 6 and 9 are strings; 2 and 3 are int64; 5, 7 and 8 are
     * int32; and 10 is bytes. Each is omitted when it equals its default, and status is checked
     * against a fixed list of accepted codes when read.
     */
    final class SessionInfo extends MessageNano {
        public long endTime;
        public int flags;
        public String name;
        public byte[] payload;
        public int priority;
        public long startTime;
        public String tag;
        public String description;
        public String source;
        public int status;

        public SessionInfo() {
            clear();
        }

        /**
         * Resets every field to its default and marks the cached size stale. Because mergeFrom
         * overlays onto existing values, call this before reusing an instance for a new message.
         */
        public SessionInfo clear() {
            this.name = "";
            this.startTime = 0;
            this.endTime = 0;
            this.description = "";
            this.priority = 0;
            this.source = "";
            this.status = 0;
            this.flags = 0;
            this.tag = "";
            this.payload = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending field-number order. mergeFrom accepts them in any
            // order, because it dispatches on each tag as it arrives.
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            long startTime = this.startTime;
            if (startTime != 0) {
                output.writeInt64(2, startTime);
            }
            long endTime = this.endTime;
            if (endTime != 0) {
                output.writeInt64(3, endTime);
            }
            if (!this.description.equals("")) {
                output.writeString(4, this.description);
            }
            int priority = this.priority;
            if (priority != 0) {
                output.writeInt32(5, priority);
            }
            if (!this.source.equals("")) {
                output.writeString(6, this.source);
            }
            int status = this.status;
            if (status != 0) {
                // writeTo does not filter status, so any nonzero value is encoded. Only mergeFrom
                // drops codes outside its accepted list, which means an unlisted status written
                // here reads back as the receiver's earlier value.
                output.writeInt32(7, status);
            }
            int flags = this.flags;
            if (flags != 0) {
                output.writeInt32(8, flags);
            }
            if (!this.tag.equals("")) {
                output.writeString(9, this.tag);
            }
            if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(10, this.payload);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each condition here must mirror the matching condition in writeTo. A field counted
            // here but not written, or written but not counted, would break the size MessageNano
            // relies on.
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            long startTime = this.startTime;
            if (startTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, startTime);
            }
            long endTime = this.endTime;
            if (endTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, endTime);
            }
            if (!this.description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.description);
            }
            int priority = this.priority;
            if (priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, priority);
            }
            if (!this.source.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.source);
            }
            int status = this.status;
            if (status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, status);
            }
            int flags = this.flags;
            if (flags != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, flags);
            }
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.tag);
            }
            // The payload test matches writeTo: only a non-empty array adds its tag byte, length
            // varint and bytes.
            return !Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)
                    ? (size + CodedOutputByteBufferNano.computeBytesSize(10, this.payload)) : size;
        }

        @Override
        public SessionInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Each case is field number << 3 | wire type. For example, 16 and 24 are fields 2
                // and 3 as varints, 34 is field 4 length-delimited, and 82 is field 10
                // length-delimited.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 16:
                        this.startTime = input.readInt64();
                        break;
                    case 24:
                        this.endTime = input.readInt64();
                        break;
                    case 34:
                        this.description = input.readString();
                        break;
                    case 40:
                        this.priority = input.readInt32();
                        break;
                    case 50:
                        this.source = input.readString();
                        break;
                    case 56:
                        // The varint is always consumed, even when its value is rejected, so the
                        // read position stays aligned with the next tag.
                        int value = input.readInt32();
                        // unknown status values are skipped
                        switch (value) {
                            case 0:
                            case 400:
                            case 401:
                            case 500:
                            case 501:
                            case 502:
                            case 700:
                            case 701:
                            case 702:
                            case 703:
                            case 800:
                            case 801:
                            case 802:
                            case 803:
                            case 850:
                            case 851:
                            case 852:
                            case 853:
                            case 900:
                            case 901:
                            case 902:
                            case 1000:
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                                // Only codes in the list above are stored. On a fresh instance, an
                                // unlisted code leaves status at 0.
                                this.status = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 64:
                        this.flags = input.readInt32();
                        break;
                    case 74:
                        this.tag = input.readString();
                        break;
                    case 82:
                        this.payload = input.readBytes();
                        break;
                    default:
                        // Tags not handled above, including a known field number with an
                        // unexpected wire type, are skipped. A false result, which means an
                        // end-group tag, ends parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes into a new instance, so every field absent from bytes keeps the default set by
         * clear(). Malformed input is reported as InvalidProtocolBufferNanoException.
         */
        public static SessionInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionInfo(), bytes);
        }
    }

    /**
     * Holds two int32 fields, level (field 1) and retries (field 2), each omitted when 0. Neither
     * is range-checked when read.
     */
    final class IntPair extends MessageNano {
        public int level;
        public int retries;

        public IntPair() {
            clear();
        }

        public IntPair clear() {
            this.level = 0;
            this.retries = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int level = this.level;
            if (level != 0) {
                output.writeInt32(1, level);
            }
            int retries = this.retries;
            if (retries != 0) {
                output.writeInt32(2, retries);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int level = this.level;
            if (level != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, level);
            }
            int retries = this.retries;
            // With level = 3 and retries = 2 the size is (1 + 1) + (1 + 1) = 4 bytes. A negative
            // retries value costs 11 bytes, because int32 negatives are sign-extended to ten-byte
            // varints.
            return retries != 0 ? (size + CodedOutputByteBufferNano.computeInt32Size(2, retries)) : size;
        }

        @Override
        public IntPair mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 sets level and tag 16 sets retries. Any other nonzero tag goes to
                // parseUnknownField.
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.retries = input.readInt32();
                    }
                } else {
                    this.level = input.readInt32();
                }
            }
        }
    }

    /**
     * Holds an int32 state (field 1), which accepts only 0 or 1 when read, and an unfiltered int32
     * count (field 2).
     */
    final class SwitchState extends MessageNano {
        public int count;
        public int state;

        public SwitchState() {
            clear();
        }

        public SwitchState clear() {
            this.state = 0;
            this.count = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int state = this.state;
            if (state != 0) {
                output.writeInt32(1, state);
            }
            int count = this.count;
            if (count != 0) {
                output.writeInt32(2, count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int state = this.state;
            if (state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, state);
            }
            int count = this.count;
            // For state = 1 and count = 4 the size is 2 + 2 = 4 bytes. With both at 0 the message
            // encodes to nothing.
            return count != 0 ? (size + CodedOutputByteBufferNano.computeInt32Size(2, count)) : size;
        }

        @Override
        public SwitchState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.count = input.readInt32();
                    }
                } else {
                    // Only 0 and 1 are stored for state. Any other value is consumed and ignored,
                    // so for example 2 leaves state unchanged, while count at tag 16 is taken
                    // as-is.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                            this.state = value;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }

        /**
         * Parses into a new SwitchState, so a state value outside 0 and 1 in bytes leaves state at
         * 0.
         */
        public static SwitchState parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SwitchState(), bytes);
        }
    }

    /**
     * Holds an int64 id (field 1) and an int32 code (field 2). Both are written only when nonzero,
     * and both are read without range checks.
     */
    final class TimedEvent extends MessageNano {
        public int code;
        public long id;

        public TimedEvent() {
            clear();
        }

        public TimedEvent clear() {
            this.id = 0;
            this.code = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long id = this.id;
            if (id != 0) {
                output.writeInt64(1, id);
            }
            int code = this.code;
            if (code != 0) {
                output.writeInt32(2, code);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long id = this.id;
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, id);
            }
            int code = this.code;
            // For id = 1 and code = 200 the size is (1 + 1) + (1 + 2) = 5 bytes, because 200 needs
            // a 2-byte varint.
            return code != 0 ? (size + CodedOutputByteBufferNano.computeInt32Size(2, code)) : size;
        }

        @Override
        public TimedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 reads id as an int64 and tag 16 reads code as an int32. A repeated tag
                // overwrites the earlier value.
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.code = input.readInt32();
                    }
                } else {
                    this.id = input.readInt64();
                }
            }
        }

        /**
         * Returns a new TimedEvent built from bytes, with absent fields left at 0.
         */
        public static TimedEvent parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimedEvent(), bytes);
        }
    }

    /**
     * Holds an int32 kind (field 1), an int64 timestamp (field 2) and a double value (field 3),
     * stored as an 8-byte fixed64.
     */
    final class MetricsSample extends MessageNano {
        public int kind;
        public long timestamp;
        public double value;

        public MetricsSample() {
            clear();
        }

        public MetricsSample clear() {
            this.kind = 0;
            this.timestamp = 0;
            this.value = 0.0d;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int kind = this.kind;
            if (kind != 0) {
                output.writeInt32(1, kind);
            }
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                output.writeInt64(2, timestamp);
            }
            // Comparing the raw bits means -0.0 differs from 0.0 and is written, so its sign
            // survives a round trip. NaN is also written, because its bits differ from those of
            // 0.0.
            if (Double.doubleToLongBits(this.value) != Double.doubleToLongBits(0.0d)) {
                output.writeDouble(3, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int kind = this.kind;
            if (kind != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
            }
            long timestamp = this.timestamp;
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
            }
            // A double always costs 1 tag byte plus 8 data bytes, so a nonzero value adds exactly
            // 9 to the size.
            return Double.doubleToLongBits(this.value) != Double.doubleToLongBits(0.0d)
                    ? (size + CodedOutputByteBufferNano.computeDoubleSize(3, this.value)) : size;
        }

        @Override
        public MetricsSample mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // The tags are 8 (field 1 varint), 16 (field 2 varint) and 25 (field 3 with wire
                // type 1, fixed64), since 3 << 3 | 1 = 25. If field 3 arrives as a varint, it is
                // skipped.
                if (tag == 8) {
                    this.kind = input.readInt32();
                } else if (tag == 16) {
                    this.timestamp = input.readInt64();
                } else if (tag != 25) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // readDouble takes eight little-endian bytes and returns the double with those
                    // bits, so NaN payloads and -0.0 come back exactly.
                    this.value = input.readDouble();
                }
            }
        }

        /**
         * Builds a new MetricsSample from bytes. Fields missing from the input stay at 0 or 0.0.
         */
        public static MetricsSample parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MetricsSample(), bytes);
        }
    }
}
