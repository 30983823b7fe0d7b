/*
 * Nine protobuf nano message classes, nested in an interface and so implicitly public static. Each
 * is a mutable field holder with the same four parts: reset() restores defaults and clears the
 * cached size, writeTo() emits only non-default fields in field-number order,
 * computeSerializedSize() mirrors writeTo condition for condition, and mergeFrom() reads tags
 * until the input ends. Envelope is the only message that nests another, holding a Payload. Only
 * Payload and Record add a static parseFrom. Payload.kind, Record.kind and Session.platform drop
 * out-of-range values on read but not on write.
 */
package io.solrizo.video.chat.android.proto.nano.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public interface Messages {

    /**
     * Named binary blob with name, size and data as fields 1 to 3; size is stored on its own and
     * is never compared with data.length.
     */
    public final class Attachment extends MessageNano {
        public byte[] data;
        public String name;
        public long size;

        public Attachment() {
            reset();
        }

        /**
         * Restores the defaults that writeTo treats as absent. It also sets cachedSize to -1, so
         * the next getSerializedSize recomputes instead of reusing a stale length. It returns this
         * so calls can chain, which the constructor relies on.
         */
        public Attachment reset() {
            this.name = "";
            this.size = 0L;
            this.data = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields equal to their defaults are skipped, so an empty name, a zero size or empty data
         * is never written and reads back as the default. Example: name "a", size 5 and empty data
         * give tag 10, length 1, 'a', tag 16, varint 5, which is five bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // name must be non-null because equals is called on it; reset() and readString only
            // ever store non-null strings.
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.size != 0) {
                output.writeInt64(2, this.size);
            }
            // Compares contents rather than identity, so any zero-length array counts as empty and
            // is omitted.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.data);
            }
            super.writeTo(output);
        }

        /**
         * Must match writeTo branch for branch, or the cached size will disagree with the bytes
         * actually written. For the five-byte example this gives 3 for the name (tag, length and
         * one character) plus 2 for the size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (this.size != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.size);
            }
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(3, this.data);
            }
            return size;
        }

        /**
         * Merges into the current values rather than replacing them: fields absent from the input
         * keep what they had, so call reset() first when reusing an instance. Each tag is (field
         * number << 3) | wire type, so 10 is field 1 length-delimited, 16 is field 2 varint and 26
         * is field 3 length-delimited.
         */
        @Override
        public Attachment mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // A zero tag means the input is exhausted, which is the normal exit.
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.name = input.readString();
                } else if (tag == 16) {
                    this.size = input.readInt64();
                } else if (tag == 26) {
                    this.data = input.readBytes();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    // Reached only when parseUnknownField returns false, as it does for an
                    // end-group tag; other unknown fields are skipped and discarded, and the loop
                    // continues.
                    return this;
                }
            }
        }
    }

    /**
     * An identifier plus name and argument strings as fields 1 to 3; an id of 0 cannot be told
     * apart from an unset id on the wire.
     */
    public final class Command extends MessageNano {
        public String argument;
        public long id;
        public String name;

        public Command() {
            reset();
        }

        public Command reset() {
            this.id = 0L;
            this.name = "";
            this.argument = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A negative id is still written, as a ten-byte varint, because int64 uses no zigzag
            // encoding.
            if (this.id != 0) {
                output.writeInt64(1, this.id);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            if (!this.argument.equals("")) {
                output.writeString(3, this.argument);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            if (!this.argument.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.argument);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 as a varint, while 18 and 26 are fields 2 and 3 as length-delimited
         * strings. If a field appears twice, the last value read wins.
         */
        @Override
        public Command mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.id = input.readInt64();
                } else if (tag == 18) {
                    this.name = input.readString();
                } else if (tag == 26) {
                    this.argument = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * Wraps one optional Payload (field 1) with a sequence number (field 2); a null payload means
     * absent, not empty.
     */
    public final class Envelope extends MessageNano {
        public Payload payload;
        public int sequence;

        public Envelope() {
            reset();
        }

        public Envelope reset() {
            // Drops the payload reference instead of resetting the Payload object, so any other
            // holder of that Payload keeps its values.
            this.payload = null;
            this.sequence = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A non-null but all-default payload is still written, as tag 10 with length 0, so its
            // presence survives a round trip and mergeFrom recreates it.
            if (this.payload != null) {
                output.writeMessage(1, this.payload);
            }
            if (this.sequence != 0) {
                output.writeInt32(2, this.sequence);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payload != null) {
                // Counts the tag, the length prefix and the payload's own serialized size.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.payload);
            }
            // sequence is int32, so a negative value such as -1 costs 11 bytes: one tag byte plus
            // a ten-byte sign-extended varint.
            if (this.sequence != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, this.sequence);
            }
            return size;
        }

        @Override
        public Envelope mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // An existing payload is reused and merged into, so two occurrences of field 1
                    // combine their fields instead of the second replacing the first.
                    if (this.payload == null) {
                        this.payload = new Payload();
                    }
                    input.readMessage(this.payload);
                } else if (tag == 16) {
                    this.sequence = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * Id, title and body as fields 1 to 3, with the same tags, 8, 18 and 26, as Command.
     */
    public final class Notice extends MessageNano {
        public long id;
        public String body;
        public String title;

        public Notice() {
            reset();
        }

        public Notice reset() {
            this.id = 0L;
            this.title = "";
            this.body = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0) {
                output.writeInt64(1, this.id);
            }
            if (!this.title.equals("")) {
                output.writeString(2, this.title);
            }
            if (!this.body.equals("")) {
                output.writeString(3, this.body);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (!this.body.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.body);
            }
            return size;
        }

        /**
         * Accepts tags 8, 18 and 26 in any order; a title that arrives after the body is read just
         * the same.
         */
        @Override
        public Notice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.id = input.readInt64();
                } else if (tag == 18) {
                    this.title = input.readString();
                } else if (tag == 26) {
                    this.body = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * Descriptor of an item: name, two timestamps, size, kind, version, url and raw data. Field
     * numbers follow the order in reset(), 1 to 8, not the alphabetical order of the field
     * declarations.
     */
    public final class Payload extends MessageNano {
        public long createdAt;
        public byte[] data;
        public int kind;
        public String name;
        public long size;
        public long updatedAt;
        public String url;
        public int version;

        public Payload() {
            reset();
        }

        public Payload reset() {
            this.name = "";
            this.createdAt = 0L;
            this.updatedAt = 0L;
            this.size = 0L;
            this.kind = 0;
            this.version = 0;
            this.url = "";
            this.data = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes in field-number order, though the parser accepts any order. Example: with only
         * version 2 and url "x" set, the output is tag 48 and varint 2, then tag 58, length 1 and
         * 'x', which is five bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.createdAt != 0) {
                output.writeInt64(2, this.createdAt);
            }
            if (this.updatedAt != 0) {
                output.writeInt64(3, this.updatedAt);
            }
            if (this.size != 0) {
                output.writeInt64(4, this.size);
            }
            // kind is written for any nonzero value, including -1 and values the parser rejects,
            // so a kind of 11 is sent but dropped again when parsed.
            if (this.kind != 0) {
                output.writeInt32(5, this.kind);
            }
            if (this.version != 0) {
                output.writeInt32(6, this.version);
            }
            if (!this.url.equals("")) {
                output.writeString(7, this.url);
            }
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each branch pairs with one in writeTo; keep the two sets of conditions identical
            // when adding a field.
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (this.createdAt != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.createdAt);
            }
            if (this.updatedAt != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.updatedAt);
            }
            if (this.size != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.size);
            }
            if (this.kind != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.kind);
            }
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.version);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.url);
            }
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(8, this.data);
            }
            return size;
        }

        @Override
        public Payload mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.name = input.readString();
                } else if (tag == 16) {
                    this.createdAt = input.readInt64();
                } else if (tag == 24) {
                    this.updatedAt = input.readInt64();
                } else if (tag == 32) {
                    this.size = input.readInt64();
                } else if (tag == 40) {
                    // The varint is always consumed before it is filtered, so the stream stays
                    // aligned even when the value is dropped. A rejected value leaves kind at
                    // whatever it held before, which is 0 on a fresh object.
                    int value = input.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (value) {
                        // Accepted values are -1 through 10; when written as int32, -1 takes ten
                        // varint bytes.
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            this.kind = value;
                            break;
                    }
                } else if (tag == 48) {
                    this.version = input.readInt32();
                } else if (tag == 58) {
                    this.url = input.readString();
                } else if (tag == 66) {
                    this.data = input.readBytes();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh Payload. Malformed or truncated input raises
         * InvalidProtocolBufferNanoException, and an empty array yields an all-default Payload.
         */
        public static Payload parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Payload(), data);
        }
    }

    /**
     * Timestamp and token as fields 1 and 2; a zero timestamp with an empty token serializes to
     * zero bytes.
     */
    public final class Ping extends MessageNano {
        public long timestamp;
        public String token;

        public Ping() {
            reset();
        }

        public Ping reset() {
            this.timestamp = 0L;
            this.token = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.timestamp != 0) {
                output.writeInt64(1, this.timestamp);
            }
            if (!this.token.equals("")) {
                output.writeString(2, this.token);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
            }
            if (!this.token.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }
            return size;
        }

        /**
         * Tag 8 reads the timestamp varint and tag 18 reads the token string; anything else is
         * skipped.
         */
        @Override
        public Ping mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.timestamp = input.readInt64();
                } else if (tag == 18) {
                    this.token = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * Timestamped entry with a kind and title and body text as fields 1 to 4; kind is limited to 0
     * through 3 when read.
     */
    public final class Record extends MessageNano {
        public String body;
        public int kind;
        public String title;
        public long timestamp;

        public Record() {
            reset();
        }

        public Record reset() {
            this.timestamp = 0L;
            this.kind = 0;
            this.title = "";
            this.body = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.timestamp != 0) {
                output.writeInt64(1, this.timestamp);
            }
            // Unlike the parser, writeTo does not range-check kind, so a value of 4 is written and
            // then discarded by mergeFrom.
            if (this.kind != 0) {
                output.writeInt32(2, this.kind);
            }
            if (!this.title.equals("")) {
                output.writeString(3, this.title);
            }
            if (!this.body.equals("")) {
                output.writeString(4, this.body);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
            }
            if (this.kind != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.kind);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
            }
            if (!this.body.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.body);
            }
            return size;
        }

        @Override
        public Record mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.timestamp = input.readInt64();
                } else if (tag == 16) {
                    // Same filtering as Payload.kind but over a narrower set, 0 to 3, with no -1.
                    // For example, an incoming 2 is kept, while 5 is read and dropped.
                    int value = input.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.kind = value;
                            break;
                    }
                } else if (tag == 26) {
                    this.title = input.readString();
                } else if (tag == 34) {
                    this.body = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh Record from the whole array, so no state from an earlier parse carries
         * over.
         */
        public static Record parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Record(), data);
        }
    }

    /**
     * Labelled interval with a count, holding label, start, end and count as fields 1 to 4;
     * nothing enforces start <= end or a non-negative count.
     */
    public final class Sample extends MessageNano {
        public int count;
        public long end;
        public String label;
        public long start;

        public Sample() {
            reset();
        }

        public Sample reset() {
            this.label = "";
            this.start = 0L;
            this.end = 0L;
            this.count = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.label.equals("")) {
                output.writeString(1, this.label);
            }
            if (this.start != 0) {
                output.writeInt64(2, this.start);
            }
            if (this.end != 0) {
                output.writeInt64(3, this.end);
            }
            if (this.count != 0) {
                output.writeInt32(4, this.count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
            }
            if (this.start != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.start);
            }
            if (this.end != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.end);
            }
            // A count of 0 adds nothing, so an all-default Sample has size 0; a count of 300 adds
            // 3 bytes, one tag byte plus two varint bytes.
            if (this.count != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(4, this.count);
            }
            return size;
        }

        /**
         * Tags 10, 16, 24 and 32 map to fields 1 to 4; count is read without range filtering,
         * unlike the enum-like fields elsewhere.
         */
        @Override
        public Sample mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.label = input.readString();
                } else if (tag == 16) {
                    this.start = input.readInt64();
                } else if (tag == 24) {
                    this.end = input.readInt64();
                } else if (tag == 32) {
                    this.count = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * Client session with a numeric id, user, device, platform code and token as fields 1 to 5.
     * platform is filtered on read with the same -1 to 10 range as Payload.kind.
     */
    public final class Session extends MessageNano {
        public String device;
        public long id;
        public int platform;
        public String token;
        public String user;

        public Session() {
            reset();
        }

        public Session reset() {
            this.id = 0L;
            this.user = "";
            this.device = "";
            this.platform = 0;
            this.token = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0) {
                output.writeInt64(1, this.id);
            }
            if (!this.user.equals("")) {
                output.writeString(2, this.user);
            }
            if (!this.device.equals("")) {
                output.writeString(3, this.device);
            }
            if (this.platform != 0) {
                output.writeInt32(4, this.platform);
            }
            // Presence is judged by content, so an empty token is not sent and reads back as an
            // empty string, not null.
            if (!this.token.equals("")) {
                output.writeString(5, this.token);
            }
            super.writeTo(output);
        }

        /**
         * Example: with only id 1 and platform 3 set, the id costs 2 bytes (tag 8 and varint 1)
         * and the platform 2 bytes (tag 32 and varint 3), 4 in total.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (!this.user.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.user);
            }
            if (!this.device.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.device);
            }
            if (this.platform != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.platform);
            }
            if (!this.token.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(5, this.token);
            }
            return size;
        }

        /**
         * Tag 32 (field 4, varint) carries the platform and tag 42 (field 5, length-delimited)
         * carries the token.
         */
        @Override
        public Session mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.id = input.readInt64();
                } else if (tag == 18) {
                    this.user = input.readString();
                } else if (tag == 26) {
                    this.device = input.readString();
                } else if (tag == 32) {
                    // Read first, then filtered: an out-of-range platform is consumed and ignored,
                    // so the previous value stays.
                    int value = input.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (value) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            this.platform = value;
                            break;
                    }
                } else if (tag == 42) {
                    this.token = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
