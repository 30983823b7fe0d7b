/*
 * Defines protocol buffer messages for the nano runtime as final classes nested in one interface.
 * Each class holds public fields that clear() resets to zero, false, an empty string, an empty
 * byte array, null or a shared empty array. writeTo emits only fields holding a non-default value,
 * in field-number order, and computeSerializedSize adds up the same fields so the base class can
 * cache the length it reports when the message is nested. mergeFrom reads tags until end of input:
 * it overwrites scalars, merges into existing nested messages, appends to repeated arrays and
 * skips unknown tags. Several int fields accept only a listed set of values when parsed and
 * silently keep their old value otherwise.
 */
package io.solrizo.video.chat.android.proto.messages;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.proto.rancam.RancamProto;
import io.solrizo.video.chat.android.proto.rancam.RancamProto.KeyValue;
import io.solrizo.video.chat.android.proto.rancam.RancamProto.ResultStatus;

import java.io.IOException;
import java.util.Arrays;

/**
 * Works only as a namespace. Member classes of an interface are implicitly public and static, so
 * callers write ChatMessages.Notice and similar names without any outer instance. The imported
 * Info belongs to a ChatMessages in a different package, so the two same-named outer types must
 * not be mixed up when imports change.
 */
public interface ChatMessages {
    /**
     * Carries an int32 on field 1 and a string on field 2. A freshly cleared Notice writes nothing
     * and computes a size of zero, because both fields are at their defaults.
     */
    final class Notice extends com.google.protobuf.nano.MessageNano {
        public int code; // 代碼
        public String text; // 文字

        public Notice() {
            // Field setup goes through clear(), so a new instance and a reset instance share one
            // definition of the defaults and no String field starts out null.
            clear(); // 清空欄位
        }

        // 清空欄位
        public Notice clear() {
            code = 0;
            text = "";
            // Setting cachedSize to -1 marks the cached length as stale, so the next
            // getSerializedSize recomputes it instead of reusing a size from before the reset.
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is the default and is elided. Example: code 5 with an empty text writes tag
            // byte 8 and then varint 5, two bytes in all. A negative code is sign-extended and
            // takes ten varint bytes plus the tag byte.
            if (this.code != 0)
                output.writeInt32(1, this.code);
            // text must not be null, since equals is called on it. clear() and readString both
            // leave it non-null, so only direct assignment of null breaks this.
            if (!this.text.equals(""))
                output.writeString(2, this.text);
            // The base call comes after this message's own fields, so anything it adds follows
            // them.
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo, field for field. When this message
            // is nested, the cached result becomes its length prefix, so any mismatch would
            // misframe the enclosing message.
            int size = super.computeSerializedSize();
            if (this.code != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            if (!this.text.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
            return size;
        }

        // 合併
        @Override
        public Notice mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            // Nothing is reset before parsing, so calling this on a populated instance overwrites
            // only the fields present in the input. A field that appears twice ends with its last
            // value.
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends this message.
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0 (varint), following the protobuf rule tag
                    // = field number shifted left by 3, OR the wire type.
                    case 8: // 代碼
                        this.code = input.readInt32();
                        break;
                    // Tag 18 is field 2 with wire type 2 (length-delimited), which is how strings,
                    // bytes and nested messages are framed.
                    case 18: // 文字
                        this.text = input.readString();
                        break;
                    default:
                        // An unrecognized tag is skipped and its data discarded, so it will not
                        // reappear on a later writeTo. A false return, which happens on an
                        // end-group tag, stops parsing here.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Pairs an int32 type on field 1 with a raw byte array on field 2.
     */
    final class Payload extends com.google.protobuf.nano.MessageNano {
        public int type; // 類別
        public byte[] data; // 資料

        public Payload() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Payload clear() {
            type = 0;
            // Uses the library's shared zero-length array instead of null, so Arrays.equals in
            // writeTo and computeSerializedSize always has a non-null array to compare.
            data = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0)
                output.writeInt32(1, this.type);
            // Arrays.equals compares contents. Any zero-length array counts as empty and is
            // skipped, not only the EMPTY_BYTES instance itself.
            if (!Arrays.equals(this.data, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.data);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            if (!Arrays.equals(this.data, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.data);
            return size;
        }

        // 合併
        @Override
        public Payload mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // 類別
                        this.type = input.readInt32();
                        break;
                    case 18: // 資料
                        // readBytes replaces the array outright. Two field-2 records do not
                        // concatenate; the later one wins.
                        this.data = input.readBytes();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Holds a string on field 1 and an int32 on field 2. Because the string is field 1, the tags
     * are 10 and 16, the reverse of Notice's order.
     */
    final class Credential extends com.google.protobuf.nano.MessageNano {
        public String name; // 代號
        public int level; // 等級

        public Credential() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Credential clear() {
            name = "";
            level = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals(""))
                output.writeString(1, this.name);
            if (this.level != 0)
                output.writeInt32(2, this.level);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            if (this.level != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
            return size;
        }

        // 合併
        @Override
        public Credential mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited.
                    case 10: // 代號
                        this.name = input.readString();
                        break;
                    // Tag 16 is field 2, varint.
                    case 16: // 等級
                        this.level = input.readInt32();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance through the base-class helper, which
         * throws InvalidProtocolBufferNanoException on malformed input. Because the target is
         * fresh, no earlier field values can carry over.
         */
        public static Credential parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Credential(), data);
        }
    }

    /**
     * Same wire layout as Credential: a string on field 1 and an int32 on field 2. Bytes written
     * by one therefore parse into the other, with name and level landing in title and count.
     */
    final class Session extends com.google.protobuf.nano.MessageNano {
        public String title; // 標題
        public int count; // 數量

        public Session() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Session clear() {
            title = "";
            count = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.title.equals(""))
                output.writeString(1, this.title);
            if (this.count != 0)
                output.writeInt32(2, this.count);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.title.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
            if (this.count != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.count);
            return size;
        }

        // 合併
        @Override
        public Session mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 標題
                        this.title = input.readString();
                        break;
                    case 16: // 數量
                        this.count = input.readInt32();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Session parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Uses the same fresh-instance pattern as Credential.parseFrom, so a failed parse
            // throws and no half-filled Session is returned.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Session(), data);
        }
    }

    /**
     * Wraps a repeated Item message on field 1. Each element travels as its own length-prefixed
     * record.
     */
    final class ItemList extends com.google.protobuf.nano.MessageNano {
        public io.solrizo.video.chat.android.proto.messages.ChatMessages.Item[] items; // 項目

        public ItemList() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public ItemList clear() {
            // Starts from the shared zero-length array from Item.emptyArray, so clearing many
            // lists does not allocate a new array each time.
            items = io.solrizo.video.chat.android.proto.messages.ChatMessages.Item.emptyArray();
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null slots in items are skipped here and in computeSerializedSize alike, keeping the
            // two methods in step. An array holding one Item and one null writes a single record.
            if (this.items != null && this.items.length > 0)
                for (int i = 0; i < this.items.length; i++) {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Item element = this.items[i];
                    if (element != null)
                        output.writeMessage(1, element);
                }

            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.items != null && this.items.length > 0)
                for (int i = 0; i < this.items.length; i++) {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Item element = this.items[i];
                    if (element != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }

            return size;
        }

        // 合併
        @Override
        public ItemList mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 項目
                        // Counts how many consecutive field-1 records begin at the current
                        // position, then returns to it, so the array can be grown once for the
                        // whole run instead of once per element.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Existing items are kept and the new ones are appended after them.
                        // Example: with 2 items already held and a run of 3, the new array has 5
                        // slots and slots 0 and 1 are copied over.
                        int i = this.items == null ? 0 : this.items.length;
                        io.solrizo.video.chat.android.proto.messages.ChatMessages.Item[] newArray = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Item[i
                                + arrayLength];
                        if (i != 0)
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        // Every element except the last is known to be followed by another tag 10
                        // from the same run, so readTag simply consumes it. In the example this
                        // loop fills slots 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Item();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The final element is read without consuming the following tag, which is
                        // left for the outer loop's readTag. In the example this fills slot 4.
                        newArray[i] = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Item();
                        input.readMessage(newArray[i]);
                        // The new array replaces the field only after the whole run is read. A
                        // later, separate run of field-1 records goes through this case again and
                        // appends once more.
                        this.items = newArray;
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Two int64 fields (1 and 4) surround two int32 fields (2 and 3). When parsed, each int32
     * keeps only 0 or 1.
     */
    final class Status2 extends com.google.protobuf.nano.MessageNano {
        public long startTime;
        public int mode;
        public int flag;
        public long duration;

        public Status2() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Status2 clear() {
            startTime = 0;
            mode = 0;
            flag = 0;
            duration = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // int64 values are written as plain varints. A positive value under 128 takes one byte
            // after the tag, and zero is not written.
            if (this.startTime != 0)
                output.writeInt64(1, this.startTime);
            // No range check happens on the way out. A mode set to 2 in code is still written,
            // even though mergeFrom would drop that value when reading it back.
            if (this.mode != 0)
                output.writeInt32(2, this.mode);
            if (this.flag != 0)
                output.writeInt32(3, this.flag);
            if (this.duration != 0)
                output.writeInt64(4, this.duration);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.startTime != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.startTime);
            if (this.mode != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
            if (this.flag != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.flag);
            if (this.duration != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.duration);
            return size;
        }

        // 合併
        @Override
        public Status2 mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // 開始時間
                        this.startTime = input.readInt64();
                        break;
                    case 16: // 模式
                        // The value is read in full before filtering, so the input position stays
                        // correct even when the value is rejected. Anything other than 0 or 1 is
                        // ignored and mode keeps its previous value, which is 0 after clear(). For
                        // example, reading 2 leaves mode unchanged.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
                            case 0:
                            case 1:
                                this.mode = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 24: // 標記
                        // Uses a separate local name because all cases of the enclosing switch
                        // share one scope and value is already declared in case 16. The same
                        // 0-or-1 filter then applies to flag.
                        int value2 = input.readInt32();
                        switch (value2) { // 只保留已知值
                            case 0:
                            case 1:
                                this.flag = value2;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 32: // 期間
                        // Tag 32 is field 4, varint. Unlike mode and flag, duration takes any
                        // value.
                        this.duration = input.readInt64();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Nine fields. Field 6 is a nested Info message that stays null until it is set or parsed, so
     * writeTo and computeSerializedSize test it for null rather than for a default value.
     */
    final class Item extends com.google.protobuf.nano.MessageNano {
        public String title; // 標題
        public long id; // 代號
        public String url; // 網址
        public int width; // 寬度
        public int height; // 高度
        public Info info; // 資訊
        public String caption; // 標語
        public long createdAt; // 創建時間
        public long updatedAt; // 更新時間

        /**
         * volatile lets the double-checked initialization in emptyArray publish the fully built
         * array to other threads.
         */
        private static volatile io.solrizo.video.chat.android.proto.messages.ChatMessages.Item[] _emptyArray;

        // 延遲建立共用的空陣列
        public static io.solrizo.video.chat.android.proto.messages.ChatMessages.Item[] emptyArray() {
            // The unlocked first check keeps later calls free of locking. The second check inside
            // the lock stops two racing threads from each storing an array. A zero-length array
            // holds no elements, so one instance can be handed to every caller.
            if (_emptyArray == null)
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null)
                        _emptyArray = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Item[0];
                }
            return _emptyArray;
        }

        public Item() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Item clear() {
            title = "";
            id = 0;
            url = "";
            width = 0;
            height = 0;
            // A cleared Item drops its Info reference entirely rather than clearing it in place,
            // so an Info object held elsewhere is left untouched.
            info = null;
            caption = "";
            createdAt = 0;
            updatedAt = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.title.equals(""))
                output.writeString(1, this.title);
            if (this.id != 0)
                output.writeInt64(2, this.id);
            if (!this.url.equals(""))
                output.writeString(3, this.url);
            if (this.width != 0)
                output.writeInt32(4, this.width);
            if (this.height != 0)
                output.writeInt32(5, this.height);
            // writeMessage takes the length prefix from the nested message's cached size. That
            // size is filled in when computeSerializedSize runs on this message, and
            // MessageNano.toByteArray sizes the message before writing.
            if (this.info != null)
                output.writeMessage(6, this.info);
            if (!this.caption.equals(""))
                output.writeString(7, this.caption);
            if (this.createdAt != 0)
                output.writeInt64(8, this.createdAt);
            if (this.updatedAt != 0)
                output.writeInt64(9, this.updatedAt);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.title.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
            if (this.id != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.id);
            if (!this.url.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
            if (this.width != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.width);
            if (this.height != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.height);
            if (this.info != null)
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.info);
            if (!this.caption.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(7, this.caption);
            if (this.createdAt != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.createdAt);
            if (this.updatedAt != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.updatedAt);
            return size;
        }

        // 合併
        @Override
        public Item mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 標題
                        this.title = input.readString();
                        break;
                    case 16: // 代號
                        // id is an int64 read as a varint, so values beyond the int range survive
                        // intact.
                        this.id = input.readInt64();
                        break;
                    case 26: // 網址
                        this.url = input.readString();
                        break;
                    case 32: // 寬度
                        this.width = input.readInt32();
                        break;
                    case 40: // 高度
                        this.height = input.readInt32();
                        break;
                    // Tag 50 is field 6, length-delimited. If info already exists, the incoming
                    // bytes merge into it instead of replacing it, so two field-6 records combine
                    // their contents.
                    case 50: // 資訊
                        if (this.info == null)
                            this.info = new Info();
                        input.readMessage(this.info);
                        break;
                    case 58: // 標語
                        this.caption = input.readString();
                        break;
                    // Tag 64 is field 8 and tag 72 is field 9, both varints holding int64 values.
                    case 64: // 創建時間
                        this.createdAt = input.readInt64();
                        break;
                    case 72: // 更新時間
                        this.updatedAt = input.readInt64();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Two strings, an int32 and a boolean. The boolean is written only when true, so a false
     * remember adds no bytes.
     */
    final class Login extends com.google.protobuf.nano.MessageNano {
        public String account; // 帳號
        public String password; // 密碼
        public int platform; // 平台
        public boolean remember; // 記住

        public Login() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Login clear() {
            account = "";
            password = "";
            platform = 0;
            remember = false;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.account.equals(""))
                output.writeString(1, this.account);
            if (!this.password.equals(""))
                output.writeString(2, this.password);
            if (this.platform != 0)
                output.writeInt32(3, this.platform);
            // computeBoolSize for field 4 is 2: one tag byte (32) and one value byte.
            if (this.remember)
                output.writeBool(4, this.remember);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.account.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.account);
            if (!this.password.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(2, this.password);
            if (this.platform != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.platform);
            if (this.remember)
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.remember);
            return size;
        }

        // 合併
        @Override
        public Login mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 帳號
                        this.account = input.readString();
                        break;
                    case 18: // 密碼
                        this.password = input.readString();
                        break;
                    case 24: // 平台
                        this.platform = input.readInt32();
                        break;
                    case 32: // 記住
                        // readBool treats any non-zero varint as true, so a value of 2 on the wire
                        // also parses as true.
                        this.remember = input.readBool();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Login parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Works on a fresh instance. account and password stay empty strings if the input
            // omits them, never null.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Login(), data);
        }
    }

    /**
     * Two strings around an int32 kind, which accepts only 0 through 3 when parsed.
     */
    final class Request2 extends com.google.protobuf.nano.MessageNano {
        public String action; // 動作
        public int kind; // 種類
        public String extra; // 備註

        public Request2() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Request2 clear() {
            action = "";
            kind = 0;
            extra = "";
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.action.equals(""))
                output.writeString(1, this.action);
            if (this.kind != 0)
                output.writeInt32(2, this.kind);
            if (!this.extra.equals(""))
                output.writeString(3, this.extra);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.action.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.action);
            if (this.kind != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.kind);
            if (!this.extra.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(3, this.extra);
            return size;
        }

        // 合併
        @Override
        public Request2 mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 動作
                        this.action = input.readString();
                        break;
                    case 16: // 種類
                        // Values 0, 1, 2 and 3 are stored. Any other value, such as 4 or -1, is
                        // read and discarded, and kind keeps whatever it held before.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.kind = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26: // 備註
                        this.extra = input.readString();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        /**
         * Fresh-instance parse of a whole array. Because kind starts at 0, a rejected kind value
         * leaves it at 0.
         */
        public static Request2 parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Request2(), data);
        }
    }

    /**
     * A single int32 on field 1. When parsed, it accepts only -4 through 1.
     */
    final class Flag extends com.google.protobuf.nano.MessageNano {
        public int value; // 值

        public Flag() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Flag clear() {
            value = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Example sizes: value 1 takes 2 bytes (tag plus one varint byte). Value -1 takes 11,
            // because negative int32 values are sign-extended to a ten-byte varint.
            if (this.value != 0)
                output.writeInt32(1, this.value);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.value != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
            return size;
        }

        // 合併
        @Override
        public Flag mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // 值
                        // The local name value shadows the field, so the assignment goes through
                        // this.value. Only -4, -3, -2, -1, 0 and 1 are stored; any other number
                        // leaves the field as it was.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
                            case -4:
                            case -3:
                            case -2:
                            case -1:
                            case 0:
                            case 1:
                                this.value = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Subject, body and footer strings plus an int32 code. The code accepts only 0 through 3 when
     * parsed.
     */
    final class Reply extends com.google.protobuf.nano.MessageNano {
        public String subject; // 主旨
        public int code; // 代碼
        public String body; // 內容
        public String footer; // 附註

        public Reply() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Reply clear() {
            subject = "";
            code = 0;
            body = "";
            footer = "";
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.subject.equals(""))
                output.writeString(1, this.subject);
            if (this.code != 0)
                output.writeInt32(2, this.code);
            if (!this.body.equals(""))
                output.writeString(3, this.body);
            if (!this.footer.equals(""))
                output.writeString(4, this.footer);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.subject.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.subject);
            if (this.code != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
            if (!this.body.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(3, this.body);
            if (!this.footer.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(4, this.footer);
            return size;
        }

        // 合併
        @Override
        public Reply mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 主旨
                        this.subject = input.readString();
                        break;
                    case 16: // 代碼
                        // Same filter as Request2.kind. A parsed 7 is ignored and code keeps its
                        // earlier value, while writeTo would emit any value set directly.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.code = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26: // 內容
                        this.body = input.readString();
                        break;
                    case 34: // 附註
                        this.footer = input.readString();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Reply parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Builds a new Reply from the given bytes. Malformed input throws instead of returning
            // a partial message.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Reply(), data);
        }
    }

    /**
     * A repeated KeyValue message on field 1. It is a different type from RancamProto.Batch, which
     * Response2 uses for its options.
     */
    final class Batch extends com.google.protobuf.nano.MessageNano {
        public KeyValue[] entries;

        public Batch() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Batch clear() {
            // The empty array comes from KeyValue.emptyArray, so a cleared Batch writes nothing
            // and has size zero.
            entries = KeyValue.emptyArray();
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null entry becomes one field-1 record. The ordering of entries on the wire
            // follows the array order.
            if (this.entries != null && this.entries.length > 0)
                for (int i = 0; i < this.entries.length; i++) {
                    KeyValue element = this.entries[i];
                    if (element != null)
                        output.writeMessage(1, element);
                }
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.entries != null && this.entries.length > 0)
                for (int i = 0; i < this.entries.length; i++) {
                    KeyValue element = this.entries[i];
                    if (element != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            return size;
        }

        // 合併
        @Override
        public Batch mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 項目
                        // Same run-counting approach as ItemList: the size of the consecutive run
                        // of tag 10 records is found first, so the array grows once per run.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.entries == null ? 0 : this.entries.length;
                        KeyValue[] newArray = new KeyValue[i + arrayLength];
                        if (i != 0)
                            System.arraycopy(this.entries, 0, newArray, 0, i);
                        // All but the last entry in the run are followed by another tag 10, which
                        // readTag consumes here.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new KeyValue();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The final entry is read without consuming a tag, leaving the next tag to
                        // the outer loop.
                        newArray[i] = new KeyValue();
                        input.readMessage(newArray[i]);
                        this.entries = newArray;
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Batch parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Fresh-instance parse. Entries found in the input are appended to the initially empty
            // array, so the result holds exactly the decoded entries.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Batch(), data);
        }
    }

    /**
     * A label, three int64 fields, a nested Response2 on field 5, and two int32 fields. state
     * accepts only -5 through 1 when parsed, while priority accepts any value.
     */
    final class Detail extends com.google.protobuf.nano.MessageNano {
        public String label; // 標題
        public long start; // 開始時間
        public long end; // 結束時間
        public long total; // 總時間
        public Response2 meta; // 元資料
        public int state; // 狀態
        public int priority; // 優先度

        public Detail() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Detail clear() {
            label = "";
            start = 0;
            end = 0;
            total = 0;
            meta = null;
            state = 0;
            priority = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.label.equals(""))
                output.writeString(1, this.label);
            if (this.start != 0)
                output.writeInt64(2, this.start);
            if (this.end != 0)
                output.writeInt64(3, this.end);
            if (this.total != 0)
                output.writeInt64(4, this.total);
            // meta is a Response2 that may itself hold nested and repeated messages. Its size is
            // computed through computeMessageSize and cached before this write uses it.
            if (this.meta != null)
                output.writeMessage(5, this.meta);
            if (this.state != 0)
                output.writeInt32(6, this.state);
            if (this.priority != 0)
                output.writeInt32(7, this.priority);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.label.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
            if (this.start != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.start);
            if (this.end != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.end);
            if (this.total != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.total);
            if (this.meta != null)
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.meta);
            if (this.state != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.state);
            if (this.priority != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.priority);
            return size;
        }

        // 合併
        @Override
        public Detail mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 標題
                        this.label = input.readString();
                        break;
                    case 16: // 開始時間
                        this.start = input.readInt64();
                        break;
                    case 24: // 結束時間
                        this.end = input.readInt64();
                        break;
                    case 32: // 總時間
                        this.total = input.readInt64();
                        break;
                    // Tag 42 is field 5, length-delimited. An existing meta is merged into rather
                    // than replaced, so its repeated arrays grow by what the new record carries.
                    case 42: // 元資料
                        if (this.meta == null)
                            this.meta = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Response2();
                        input.readMessage(this.meta);
                        break;
                    case 48: // 狀態
                        // Stores -5, -4, -3, -2, -1, 0 or 1. Any other value, for example 2, is
                        // dropped and state keeps its prior value.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
                            case -5:
                            case -4:
                            case -3:
                            case -2:
                            case -1:
                            case 0:
                            case 1:
                                this.state = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 56: // 優先度
                        // Tag 56 is field 7. No filtering happens here, so any int32 is stored.
                        this.priority = input.readInt32();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Detail parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Parses a complete byte array into a new Detail, including any nested Response2.
            // Malformed bytes throw InvalidProtocolBufferNanoException.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Detail(), data);
        }
    }

    /**
     * A name, an int64 timestamp, a nested Info on field 3 and an int64 sequence. The nested
     * message is null until set or parsed.
     */
    final class Event extends com.google.protobuf.nano.MessageNano {
        public String name; // 名稱
        public long timestamp; // 時間戳記
        public Info payload; // 載荷
        public long sequence; // 流水號

        public Event() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Event clear() {
            name = "";
            timestamp = 0;
            payload = null;
            sequence = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals(""))
                output.writeString(1, this.name);
            if (this.timestamp != 0)
                output.writeInt64(2, this.timestamp);
            // payload is written only when non-null. Setting it to an empty Info still writes a
            // field-3 record with a zero length prefix, two bytes in all.
            if (this.payload != null)
                output.writeMessage(3, this.payload);
            if (this.sequence != 0)
                output.writeInt64(4, this.sequence);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            if (this.timestamp != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
            if (this.payload != null)
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.payload);
            if (this.sequence != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.sequence);
            return size;
        }

        // 合併
        @Override
        public Event mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 名稱
                        this.name = input.readString();
                        break;
                    case 16: // 時間戳記
                        this.timestamp = input.readInt64();
                        break;
                    // Tag 26 is field 3, length-delimited. An existing payload absorbs the new
                    // record's fields instead of being replaced.
                    case 26: // 載荷
                        if (this.payload == null)
                            this.payload = new Info();
                        input.readMessage(this.payload);
                        break;
                    case 32: // 流水號
                        this.sequence = input.readInt64();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * An int64 on field 1 and an int32 on field 2, with no filtering on either.
     */
    final class Counter extends com.google.protobuf.nano.MessageNano {
        public long total;
        public int retries;

        public Counter() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Counter clear() {
            total = 0;
            retries = 0;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.total != 0)
                output.writeInt64(1, this.total);
            if (this.retries != 0)
                output.writeInt32(2, this.retries);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.total != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.total);
            if (this.retries != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.retries);
            return size;
        }

        // 合併
        @Override
        public Counter mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint. The int64 reader is used, so totals beyond the
                    // int range are kept.
                    case 8: // 總數
                        this.total = input.readInt64();
                        break;
                    case 16: // 重試次數
                        this.retries = input.readInt32();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * Mixes singular strings, two singular nested messages (Info header and ResultStatus body) and
     * two repeated message arrays. options holds RancamProto.Batch, not the Batch declared in this
     * interface.
     */
    final class Response2 extends com.google.protobuf.nano.MessageNano {
        public String message; // 提示
        public Info header; // 附頭
        public ResultStatus body; // 內容
        public RancamProto.Batch[] options; // 選項
        public String cursor; // 游標
        public KeyValue[] details; // 詳細

        public Response2() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Response2 clear() {
            message = "";
            header = null;
            body = null;
            // Both arrays start as shared empty arrays, so a cleared Response2 writes nothing for
            // fields 4 and 6 and never holds a null array.
            options = RancamProto.Batch.emptyArray();
            cursor = "";
            details = KeyValue.emptyArray();
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.message.equals(""))
                output.writeString(1, this.message);
            if (this.header != null)
                output.writeMessage(2, this.header);
            if (this.body != null)
                output.writeMessage(3, this.body);
            // Fields are written in number order, so the field-4 option records sit between body
            // (field 3) and cursor (field 5). Null elements are skipped, matching the size loop.
            if (this.options != null && this.options.length > 0)
                for (int i = 0; i < this.options.length; i++) {
                    RancamProto.Batch element = this.options[i];
                    if (element != null)
                        output.writeMessage(4, element);
                }
            if (!this.cursor.equals(""))
                output.writeString(5, this.cursor);
            if (this.details != null && this.details.length > 0)
                for (int i = 0; i < this.details.length; i++) {
                    KeyValue element = this.details[i];
                    if (element != null)
                        output.writeMessage(6, element);
                }
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.message.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(1, this.message);
            if (this.header != null)
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.header);
            if (this.body != null)
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.body);
            // Each option adds its own tag, length prefix and body size. Two options of 3 bytes
            // each add 2 × (1 + 1 + 3) = 10 bytes.
            if (this.options != null && this.options.length > 0)
                for (int i = 0; i < this.options.length; i++) {
                    RancamProto.Batch element = this.options[i];
                    if (element != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                }
            if (!this.cursor.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(5, this.cursor);
            if (this.details != null && this.details.length > 0)
                for (int i = 0; i < this.details.length; i++) {
                    KeyValue element = this.details[i];
                    if (element != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                }
            return size;
        }

        // 合併
        @Override
        public Response2 mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 10: // 提示
                        this.message = input.readString();
                        break;
                    case 18: // 附頭
                        // Tag 18 is field 2, length-delimited. An existing header is merged into,
                        // not replaced.
                        if (this.header == null)
                            this.header = new Info();
                        input.readMessage(this.header);
                        break;
                    case 26: // 內容
                        if (this.body == null)
                            this.body = new ResultStatus();
                        input.readMessage(this.body);
                        break;
                    case 34: // 選項
                        // Tag 34 is field 4, length-delimited. The run of consecutive field-4
                        // records is counted so options can be extended once, keeping earlier
                        // entries in front.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.options == null ? 0 : this.options.length;
                        RancamProto.Batch[] newArray = new RancamProto.Batch[i + arrayLength];
                        if (i != 0)
                            System.arraycopy(this.options, 0, newArray, 0, i);
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RancamProto.Batch();
                            input.readMessage(newArray[i]);
                            // Consumes the tag 34 known to start the next record in the same run.
                            // The last record in the run skips this step so the outer loop sees
                            // the following tag.
                            input.readTag();
                        }
                        newArray[i] = new RancamProto.Batch();
                        input.readMessage(newArray[i]);
                        this.options = newArray;
                        break;
                    case 42: // 游標
                        this.cursor = input.readString();
                        break;
                    case 50: // 詳細
                        // Uses arrayLength2, j and newArray2 because every case in this switch
                        // shares one scope, and the names from case 34 are already declared. The
                        // logic is the same: count the run of tag 50 records, copy the existing
                        // details and append.
                        int arrayLength2 = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int j = this.details == null ? 0 : this.details.length;
                        KeyValue[] newArray2 = new KeyValue[j + arrayLength2];
                        if (j != 0)
                            System.arraycopy(this.details, 0, newArray2, 0, j);
                        for (; j < newArray2.length - 1; j++) {
                            newArray2[j] = new KeyValue();
                            input.readMessage(newArray2[j]);
                            input.readTag();
                        }
                        // Reads the final detail of the run without consuming the next tag,
                        // mirroring the options case.
                        newArray2[j] = new KeyValue();
                        input.readMessage(newArray2[j]);
                        this.details = newArray2;
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Response2 parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Fresh-instance parse. Repeated fields receive exactly the decoded elements, and
            // nested messages are created only if their fields appear.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Response2(), data);
        }
    }

    /**
     * Two filtered int32 fields and a byte array. mode accepts -1 and 0 through 10, level accepts
     * 0 through 8, and blob takes any bytes.
     */
    final class Settings extends com.google.protobuf.nano.MessageNano {
        public int mode;
        public int level;
        public byte[] blob;

        public Settings() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Settings clear() {
            mode = 0;
            level = 0;
            blob = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mode != 0)
                output.writeInt32(1, this.mode);
            if (this.level != 0)
                output.writeInt32(2, this.level);
            // As with Payload, only a non-empty blob is written. A zero-length array from any
            // source is treated as absent.
            if (!Arrays.equals(this.blob, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.blob);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mode != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mode);
            if (this.level != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
            if (!Arrays.equals(this.blob, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.blob);
            return size;
        }

        // 合併
        @Override
        public Settings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // 模式
                        // Stores -1 or any value from 0 to 10. A parsed 11, or -2, is dropped and
                        // mode keeps its previous value.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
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
                                this.mode = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16: // 等級
                        // Stores 0 through 8 only, so a parsed 9 leaves level unchanged. The value
                        // is still consumed from the input either way.
                        int value2 = input.readInt32();
                        switch (value2) { // 只保留已知值
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                this.level = value2;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26: // 資料
                        // Tag 26 is field 3. The last blob record read replaces any earlier one.
                        this.blob = input.readBytes();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }

    /**
     * An int64 id, an int32 kind that accepts 0 through 5 when parsed, a string label and a byte
     * array hash.
     */
    final class Record extends com.google.protobuf.nano.MessageNano {
        public long id;
        public int kind;
        public String label;
        public byte[] hash;

        public Record() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Record clear() {
            id = 0;
            kind = 0;
            label = "";
            hash = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0)
                output.writeInt64(1, this.id);
            if (this.kind != 0)
                output.writeInt32(2, this.kind);
            if (!this.label.equals(""))
                output.writeString(3, this.label);
            // The hash is compared by content against the empty array, so an unset or zero-length
            // hash adds no bytes.
            if (!Arrays.equals(this.hash, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                output.writeBytes(4, this.hash);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0)
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            if (this.kind != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.kind);
            if (!this.label.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
            if (!Arrays.equals(this.hash, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.hash);
            return size;
        }

        // 合併
        @Override
        public Record mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // 代號
                        this.id = input.readInt64();
                        break;
                    case 16: // 種類
                        // Stores 0 through 5. A parsed 6 is read and discarded, leaving kind at
                        // its earlier value.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.kind = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26: // 標籤
                        this.label = input.readString();
                        break;
                    case 34: // 雜湊
                        // Tag 34 is field 4, length-delimited. readBytes supplies a new array that
                        // replaces the old one.
                        this.hash = input.readBytes();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }

        public static Record parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Fresh-instance parse. A rejected kind value leaves kind at 0 in the result.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Record(), data);
        }
    }

    /**
     * Two filtered int32 fields and a byte array. When parsed, code accepts -1, 0 through 8, 10
     * and 11, and scope accepts 0 through 8.
     */
    final class Option extends com.google.protobuf.nano.MessageNano {
        public int code;
        public int scope;
        public byte[] value;

        public Option() {
            clear(); // 清空欄位
        }

        // 清空欄位
        public Option clear() {
            code = 0;
            scope = 0;
            value = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        // 寫入
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0)
                output.writeInt32(1, this.code);
            if (this.scope != 0)
                output.writeInt32(2, this.scope);
            // The byte array is emitted only when it has at least one byte. Its length prefix
            // counts those bytes: a 3-byte value gives 1 tag + 1 length + 3 = 5 bytes.
            if (!Arrays.equals(this.value, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.value);
            super.writeTo(output);
        }

        // 計算序列化大小
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            if (this.scope != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.scope);
            if (!Arrays.equals(this.value, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.value);
            return size;
        }

        // 合併
        @Override
        public Option mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 解析
                switch (tag) {
                    case 0:
                        return this;
                    case 8: // 代碼
                        // The listed values are -1, 0 through 8, 10 and 11. 9 is absent from the
                        // list, so a parsed 9 is dropped like any other unlisted number and code
                        // keeps its previous value.
                        int value = input.readInt32();
                        switch (value) { // 只保留已知值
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
                            case 10:
                            case 11:
                                this.code = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16: // 範疇
                        // Uses value2 because value is already declared in the shared switch
                        // scope. scope keeps 0 through 8 and ignores anything else.
                        int value2 = input.readInt32();
                        switch (value2) { // 只保留已知值
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                this.scope = value2;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26: // 數據
                        // The local int named value from case 8 shadows the byte-array field of
                        // the same name, so this.value is needed to reach the field here.
                        this.value = input.readBytes();
                        break;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag))
                            return this;
                        break;
                }
            }
        }
    }
}
