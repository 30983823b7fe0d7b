/*
 * Defines three protobuf nano messages that convert themselves to and from the protobuf wire
 * format. Each constructor calls clear to set proto3-style defaults. writeTo emits only fields
 * that differ from those defaults. computeSerializedSize must count exactly the same fields, so
 * the size cached by the base class matches the bytes written. mergeFrom reads tags in a loop
 * until input ends, overwriting singular fields and appending to repeated ones. It hands
 * unrecognized tags to WireFormatNano to skip. The two emptyArray helpers share the library's
 * lazy-init lock.
 */
package io.solrizo.video.chat.android.proto.rancam;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface RancamProto {

  final class ResultStatus extends com.google.protobuf.nano.MessageNano {

    /**
     * Field 1 on the wire. mergeFrom keeps only 0, 1 or 2, so any other number read from input
     * leaves the previous value in place.
     */
    public int code;
    /**
     * Field 2. It must be non-null, because writeTo and computeSerializedSize call equals on it;
     * clear resets it to the empty string.
     */
    public String message;

    /**
     * Parses a complete byte array into a fresh instance; malformed input surfaces as
     * InvalidProtocolBufferNanoException.
     */
    public static ResultStatus parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ResultStatus(), data);
    }

    public ResultStatus() {
      clear();
    }

    public ResultStatus clear() {
      code = 0;
      message = "";
      // -1 marks the serialized size as not yet computed, so the next size query recomputes it
      // after a reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // Zero is the default and is left off the wire, so a reader gets 0 back by its absence;
      // computeSerializedSize skips it by the same test.
      if (code != 0) {
        output.writeInt32(1, code);
      }
      if (!message.equals("")) {
        output.writeString(2, message);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The size must count exactly the fields writeTo writes; if the two drift apart, the cached
      // size no longer matches the bytes produced.
      int size = super.computeSerializedSize();
      if (code != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(1, code);
      }
      if (!message.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, message);
      }
      return size;
    }

    @Override
    public ResultStatus mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        // A tag is (field number << 3) | wire type: 8 is field 1 as a varint and 18 is field 2
        // length-delimited, while 0 means the input is exhausted.
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are skipped; a false return means an end-group tag was reached, which
            // ends this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            // Example: a value of 5 falls to the default branch and is dropped, while 2 is stored.
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.code = value;
                break;
              default:
                // ignore
                break;
            }
            break;
          }
          case 18: {
            this.message = input.readString();
            break;
          }
        }
      }
    }
  }

  final class KeyValue extends com.google.protobuf.nano.MessageNano {

    /**
     * Zero-length array created once and handed to every caller of emptyArray.
     */
    private static volatile KeyValue[] cachedEmpty;
    public static KeyValue[] emptyArray() {
      // Lazily initializes the empty array
      if (cachedEmpty == null) {
        // Double-checked locking: the volatile read avoids taking the library-wide lock once the
        // array exists, and the second check stops two threads from both creating it.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmpty == null) {
            cachedEmpty = new KeyValue[0];
          }
        }
      }
      return cachedEmpty;
    }

    public int kind;
    public String name;
    public String value;

    public static KeyValue parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new KeyValue(), data);
    }

    public KeyValue() {
      clear();
    }

    public KeyValue clear() {
      kind = 0;
      name = "";
      value = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (kind != 0) {
        output.writeInt32(1, kind);
      }
      if (!name.equals("")) {
        output.writeString(2, name);
      }
      if (!value.equals("")) {
        output.writeString(3, value);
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
      if (!name.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, name);
      }
      if (!value.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(3, value);
      }
      return size;
    }

    @Override
    public KeyValue mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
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
            int value = input.readInt32();
            // Unlike ResultStatus.code, any int32 is stored here without filtering.
            this.kind = value;
            break;
          }
          case 18: {
            this.name = input.readString();
            break;
          }
          case 26: {
            this.value = input.readString();
            break;
          }
        }
      }
    }
  }

  final class Batch extends com.google.protobuf.nano.MessageNano {

    private static volatile Batch[] cachedEmpty;
    public static Batch[] emptyArray() {
      // Lazily initializes the empty array
      if (cachedEmpty == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmpty == null) {
            cachedEmpty = new Batch[0];
          }
        }
      }
      return cachedEmpty;
    }

    /**
     * Repeated field 1. Null elements may sit in the array but are skipped when writing and when
     * sizing.
     */
    public String[] items;
    public String title;
    public String description;

    public Batch() {
      clear();
    }

    public Batch clear() {
      // A shared empty array instead of null, so an unset list reads as zero items.
      items = WireFormatNano.EMPTY_STRING_ARRAY;
      title = "";
      description = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (items != null && items.length > 0) {
        for (int i = 0; i < items.length; i++) {
          String element = items[i];
          if (element != null) {
            output.writeString(1, element);
          }
        }
      }
      if (!title.equals("")) {
        output.writeString(2, title);
      }
      if (!description.equals("")) {
        output.writeString(3, description);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (items != null && items.length > 0) {
        // Each non-null element costs its length-prefixed string size plus one tag byte, since tag
        // 10 fits in a single varint byte. Example: {"ab", null, "c"} gives dataSize 3 + 2 = 5 and
        // dataCount 2, so 7 bytes.
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < items.length; i++) {
          String element = items[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      if (!title.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, title);
      }
      if (!description.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(3, description);
      }
      return size;
    }

    @Override
    public Batch mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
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
            // Counts how many consecutive field-1 entries start here, so one array of the final
            // length is allocated instead of growing it per element.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            // Repeated fields accumulate across merges: existing items are copied to the front and
            // the new strings are appended after them.
            int i = this.items == null ? 0 : this.items.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.items, 0, newArray, 0, i);
            }
            // Every element but the last is followed by its successor's tag, which must be
            // consumed before the next string is read. The last string is read without touching
            // the tag after it, leaving that tag for the outer loop. Example: 1 existing item and
            // 2 new ones give length 3; at i=1 a string is read and a tag consumed, then at i=2
            // the final string is read.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.items = newArray;
            break;
          }
          case 18: {
            this.title = input.readString();
            break;
          }
          case 26: {
            this.description = input.readString();
            break;
          }
        }
      }
    }
  }
}
