/*
 * Defines the messages the chat client exchanges as protocol-buffer nano messages, each one a
 * class of public fields nested in one interface. Every class runs the same cycle: clear() sets
 * defaults and marks the size unknown, computeSerializedSize() adds up the bytes of each
 * non-default field, writeTo() emits those fields in ascending field-number order, and mergeFrom()
 * reads tags until the input ends and switches on each tag. Messages nest: MediaBatch holds Track,
 * which holds Info; Session and Profile hold Info and Event lists; Detail, Bundle2 and Credential
 * carry a Meta. A field left at its default is never written, so a reader cannot tell it from an
 * unset one. Size a message before writing it, because a nested message's length prefix is taken
 * from its cached size.
 */
package io.solrizo.video.chat.android.protocol.message;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Member classes of an interface are implicitly public and static, so each message is used as
 * ChatMessages.Name with no enclosing instance; the interface declares no methods and only groups
 * the classes.
 */
public interface ChatMessages {

  /**
   * Pair of small codes whose reader keeps only 0 or 1 in each field; any other number on the wire
   * leaves the field unchanged.
   */
  final class ToggleState extends MessageNano {

    public int kind;
    public int status;

    /**
     * The constructor calls clear(), so a new instance and one reset for reuse end with the same
     * defaults.
     */
    public ToggleState() {
      clear();
    }

    public ToggleState clear() {
      kind = 0;
      status = 0;
      // A cachedSize of -1 means the size is unknown, so the next getSerializedSize() call
      // recomputes it instead of returning a size from before the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Zero is the default and gets no bytes, so a kind of 0 and a kind never set produce the
      // same output.
      if (kind != 0) {
        output.writeInt32(1, kind);
      }
      if (status != 0) {
        output.writeInt32(2, status);
      }
      // The MessageNano base writes nothing, so the bytes are exactly the fields emitted above.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The base size is 0, so the total is the sum of the guarded additions below, and each guard
      // matches a guard in writeTo.
      int size = super.computeSerializedSize();
      if (kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
      }
      if (status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, status);
      }
      return size;
    }

    @Override
    public ToggleState mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Each pass reads one tag; readTag() returns 0 at the end of the buffer, or at the limit set
      // while reading a nested message, which ends the loop.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // parseUnknownField skips the bytes of a tag this class does not know and returns
            // false on an end-group tag; skipped fields are not kept, so writeTo never emits them
            // again.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 shifted left three bits with wire type 0 (varint): 1 << 3 | 0 = 8.
          case 8: {
            int value = input.readInt32();
            // Only 0 and 1 are stored; a value such as 5 is read, so the stream stays aligned, and
            // then dropped, leaving kind at its previous value.
            switch (value) {
              case 0:case 1:
                kind = value;
                break;
            }
            break;
          }
          // Tag 16 is field 2 as a varint, 2 << 3 | 0; status gets the same 0-or-1 check as kind.
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:case 1:
                status = value;
                break;
            }
            break;
          }
        }
      }
    }

  }

  /**
   * Batch of Track entries together with three int64 values; the tracks arrive as one repeated
   * field 1.
   */
  final class MediaBatch extends MessageNano {

    public Track[] tracks;
    public long startTime;
    public long endTime;
    public long stamp;

    public MediaBatch() {
      clear();
    }

    public MediaBatch clear() {
      // Starts from the shared zero-length array rather than null, so the length checks in writeTo
      // and mergeFrom see 0 elements.
      tracks = Track.emptyArray();
      startTime = 0L;
      endTime = 0L;
      stamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null element is written as its own field-1 entry, so an array of three tracks
      // with one null slot is read back as two tracks.
      if (tracks != null && tracks.length > 0) {
        for (int i = 0; i < tracks.length; i++) {
          Track element = tracks[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      // int64 values go out as varints; a negative startTime costs 10 bytes plus the tag, a small
      // positive one as little as 1.
      if (startTime != 0L) {
        output.writeInt64(2, startTime);
      }
      if (endTime != 0L) {
        output.writeInt64(3, endTime);
      }
      if (stamp != 0L) {
        output.writeInt64(4, stamp);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (tracks != null && tracks.length > 0) {
        for (int i = 0; i < tracks.length; i++) {
          Track element = tracks[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      if (startTime != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, startTime);
      }
      if (endTime != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, endTime);
      }
      if (stamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, stamp);
      }
      return size;
    }

    @Override
    public MediaBatch mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          // Tag 10 is field 1 with wire type 2 (length-delimited), 1 << 3 | 2, the form every
          // nested message takes.
          case 10: {
            // Counts how many entries with tag 10 follow in a row from the current position, then
            // rewinds the input, so the array is grown once per run and not once per element.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            // New entries go after the ones already held, so merging two inputs concatenates their
            // tracks instead of replacing them.
            int i = tracks == null ? 0 : tracks.length;
            Track[] newArray = new Track[i + arrayLength];
            if (i != 0) {
              System.arraycopy(tracks, 0, newArray, 0, i);
            }
            // Worked case: 2 tracks held and a run of 3 gives an array of 5; indices 2 and 3 are
            // read here, each followed by readTag() to consume the next entry's tag, then index 4
            // is read below without it.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Track();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The last element of the run is read without consuming a tag, so the outer loop's
            // readTag() sees whatever field follows the run.
            newArray[i] = new Track();
            input.readMessage(newArray[i]);
            tracks = newArray;
            break;
          }
          case 16: {
            startTime = input.readInt64();
            break;
          }
          case 24: {
            endTime = input.readInt64();
            break;
          }
          case 32: {
            stamp = input.readInt64();
            break;
          }
        }
      }
    }

  }

  /**
   * One entry in a MediaBatch: int32 type, two int64 times, int32 flags, a boolean and an optional
   * nested Info.
   */
  final class Track extends MessageNano {

    /**
     * Holds the one zero-length Track array given out by emptyArray(); volatile makes a write by
     * one thread visible to readers that skip the lock.
     */
    private static volatile Track[] cachedEmptyArray;

    public int type;
    public long timestampMs;
    public long durationMs;
    public int flags;
    public boolean locked;
    public Info user;

    // Lazily created shared empty array.
    public static Track[] emptyArray() {
      // Double-checked init: the first check avoids locking once the array exists, the second,
      // under the shared library lock, stops two first callers from each creating one.
      if (cachedEmptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmptyArray == null) {
            cachedEmptyArray = new Track[0];
          }
        }
      }
      return cachedEmptyArray;
    }

    public Track() {
      clear();
    }

    public Track clear() {
      type = 0;
      timestampMs = 0L;
      durationMs = 0L;
      flags = 0;
      locked = false;
      // Null means no user; writeTo then omits field 6 and mergeFrom creates an Info only when
      // field 6 arrives.
      user = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (timestampMs != 0L) {
        output.writeInt64(2, timestampMs);
      }
      if (durationMs != 0L) {
        output.writeInt64(3, durationMs);
      }
      if (flags != 0) {
        output.writeInt32(4, flags);
      }
      // false is the default and takes no bytes; a true value costs one tag byte plus one value
      // byte.
      if (locked) {
        output.writeBool(5, locked);
      }
      if (user != null) {
        // The length written before the nested Info is the size cached by the sizing pass, so a
        // user changed after sizing would be framed with a stale length.
        output.writeMessage(6, user);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      if (timestampMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, timestampMs);
      }
      if (durationMs != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, durationMs);
      }
      if (flags != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, flags);
      }
      if (locked) {
        size += CodedOutputByteBufferNano.computeBoolSize(5, locked);
      }
      if (user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, user);
      }
      return size;
    }

    @Override
    public Track mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            // type is stored as read with no range check, unlike the codes checked in other
            // classes.
            type = input.readInt32();
            break;
          }
          case 16: {
            timestampMs = input.readInt64();
            break;
          }
          case 24: {
            durationMs = input.readInt64();
            break;
          }
          case 32: {
            flags = input.readInt32();
            break;
          }
          case 40: {
            locked = input.readBool();
            break;
          }
          // Tag 50 is field 6, length-delimited, 6 << 3 | 2. An existing user is reused, so a
          // second field-6 entry merges into it and changes only the fields that entry carries.
          case 50: {
            if (user == null) {
              user = new Info();
            }
            input.readMessage(user);
            break;
          }
        }
      }
    }

  }

  /**
   * Wrapper whose only content is a repeated list of Sample messages under field 1.
   */
  final class SampleList extends MessageNano {

    public Sample[] samples;

    public SampleList() {
      clear();
    }

    public SampleList clear() {
      samples = Sample.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Null slots are skipped on write, so the count read back can be smaller than
      // samples.length.
      if (samples != null && samples.length > 0) {
        for (int i = 0; i < samples.length; i++) {
          Sample element = samples[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (samples != null && samples.length > 0) {
        for (int i = 0; i < samples.length; i++) {
          Sample element = samples[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public SampleList mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          // Same run-counting append as the track list: k consecutive tag-10 entries grow the
          // array by exactly k, and earlier samples are kept in front.
          case 10: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = samples == null ? 0 : samples.length;
            Sample[] newArray = new Sample[i + arrayLength];
            if (i != 0) {
              System.arraycopy(samples, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Sample();
              input.readMessage(newArray[i]);
              // Consumes the tag of the next sample in the run; the count above guarantees that it
              // is 10.
              input.readTag();
            }
            newArray[i] = new Sample();
            input.readMessage(newArray[i]);
            samples = newArray;
            break;
          }
        }
      }
    }

  }

  /**
   * One measurement: two int64 values and four int32 codes, three of them range-checked when read.
   */
  final class Sample extends MessageNano {

    private static volatile Sample[] cachedEmptyArray;

    public long time;
    public long value;
    public int channel;
    public int quality;
    public int source;
    /**
     * flags is the only int32 code here read without a range check.
     */
    public int flags;

    // Lazily created shared empty array.
    public static Sample[] emptyArray() {
      if (cachedEmptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmptyArray == null) {
            cachedEmptyArray = new Sample[0];
          }
        }
      }
      return cachedEmptyArray;
    }

    public Sample() {
      clear();
    }

    public Sample clear() {
      time = 0L;
      value = 0L;
      channel = 0;
      quality = 0;
      source = 0;
      flags = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each of the six fields is guarded by its own zero test, so a Sample with every field 0
      // serializes to zero bytes.
      if (time != 0L) {
        output.writeInt64(1, time);
      }
      if (value != 0L) {
        output.writeInt64(2, value);
      }
      if (channel != 0) {
        output.writeInt32(3, channel);
      }
      if (quality != 0) {
        output.writeInt32(4, quality);
      }
      if (source != 0) {
        output.writeInt32(5, source);
      }
      if (flags != 0) {
        output.writeInt32(6, flags);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (time != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, time);
      }
      if (value != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, value);
      }
      if (channel != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, channel);
      }
      if (quality != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, quality);
      }
      if (source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, source);
      }
      if (flags != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, flags);
      }
      return size;
    }

    @Override
    public Sample mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            time = input.readInt64();
            break;
          }
          case 16: {
            value = input.readInt64();
            break;
          }
          case 24: {
            // The local named value hides the long field value inside this block; the assignment
            // below goes to channel, and the field value is not touched.
            int value = input.readInt32();
            switch (value) {
              // channel keeps only 0, 1 or 2; a 3 on the wire is dropped.
              case 0:case 1:case 2:
                channel = value;
                break;
            }
            break;
          }
          case 32: {
            int value = input.readInt32();
            switch (value) {
              // quality keeps only 0 or 1.
              case 0:case 1:
                quality = value;
                break;
            }
            break;
          }
          case 40: {
            int value = input.readInt32();
            switch (value) {
              // source keeps 0 through 9; 12 or -1 would be read and dropped, leaving the previous
              // source.
              case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:case 9:
                source = value;
                break;
            }
            break;
          }
          case 48: {
            flags = input.readInt32();
            break;
          }
        }
      }
    }

  }

  /**
   * Message with one int64 timestamp; a zero timestamp serializes to an empty message of 0 bytes.
   */
  final class Heartbeat extends MessageNano {

    public long timestamp;

    public Heartbeat() {
      clear();
    }

    public Heartbeat clear() {
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Only a non-zero timestamp is sent; a receiver that gets nothing reads it back as 0.
      if (timestamp != 0L) {
        output.writeInt64(1, timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
      }
      return size;
    }

    @Override
    public Heartbeat mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
        }
      }
    }

  }

  /**
   * Pairs an int64 stamp with a status that the reader limits to -1 or 0.
   */
  final class Acknowledgement extends MessageNano {

    public long stamp;
    public int status;

    public Acknowledgement() {
      clear();
    }

    public Acknowledgement clear() {
      stamp = 0L;
      status = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (stamp != 0L) {
        output.writeInt64(1, stamp);
      }
      // Since 0 is never written, -1 is the only status value that reaches the wire, and as a
      // negative int32 varint it takes 10 bytes plus 1 tag byte, 11 in all.
      if (status != 0) {
        output.writeInt32(2, status);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (stamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, stamp);
      }
      if (status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, status);
      }
      return size;
    }

    @Override
    public Acknowledgement mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            stamp = input.readInt64();
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              // Values other than -1 and 0 are read and dropped, leaving status at its previous
              // value.
              case -1:case 0:
                status = value;
                break;
            }
            break;
          }
        }
      }
    }

  }

  /**
   * Pair of int64 bounds; mergeFrom accepts any pair, and nothing here orders bottom against top.
   */
  final class Range extends MessageNano {

    /**
     * Backs Range.emptyArray(), which Session.clear() uses for its viewports list.
     */
    private static volatile Range[] cachedEmptyArray;

    public long bottom;
    public long top;

    // Lazily created shared empty array.
    public static Range[] emptyArray() {
      if (cachedEmptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmptyArray == null) {
            cachedEmptyArray = new Range[0];
          }
        }
      }
      return cachedEmptyArray;
    }

    public Range() {
      clear();
    }

    public Range clear() {
      bottom = 0L;
      top = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (bottom != 0L) {
        output.writeInt64(1, bottom);
      }
      // Each bound is written alone when non-zero, so a Range from 0 to 10 sends only top.
      if (top != 0L) {
        output.writeInt64(2, top);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (bottom != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, bottom);
      }
      if (top != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, top);
      }
      return size;
    }

    @Override
    public Range mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            bottom = input.readInt64();
            break;
          }
          case 16: {
            top = input.readInt64();
            break;
          }
        }
      }
    }

  }

  /**
   * Item of the Event lists in Session and Profile: a checked kind, an unchecked severity and an
   * int64 timestamp.
   */
  final class Event extends MessageNano {

    /**
     * Shared zero-length Event array given out by emptyArray() to Session and Profile on clear().
     */
    private static volatile Event[] cachedEmptyArray;

    public int kind;
    public int severity;
    public long timestamp;

    // Lazily created shared empty array.
    public static Event[] emptyArray() {
      if (cachedEmptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmptyArray == null) {
            cachedEmptyArray = new Event[0];
          }
        }
      }
      return cachedEmptyArray;
    }

    public Event() {
      clear();
    }

    public Event clear() {
      kind = 0;
      severity = 0;
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (kind != 0) {
        output.writeInt32(1, kind);
      }
      if (severity != 0) {
        output.writeInt32(2, severity);
      }
      if (timestamp != 0L) {
        output.writeInt64(3, timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
      }
      if (severity != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, severity);
      }
      if (timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
      }
      return size;
    }

    @Override
    public Event mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            switch (value) {
              // kind keeps only 0 through 4; larger or negative values are dropped.
              case 0:case 1:case 2:case 3:case 4:
                kind = value;
                break;
            }
            break;
          }
          case 16: {
            // severity is stored as read, with no range check.
            severity = input.readInt32();
            break;
          }
          case 24: {
            timestamp = input.readInt64();
            break;
          }
        }
      }
    }

  }

  /**
   * Four int32 values, of which only type is range-checked when read.
   */
  final class Resolution extends MessageNano {

    public int type;
    public int width;
    public int height;
    public int rate;

    public Resolution() {
      clear();
    }

    public Resolution clear() {
      type = 0;
      width = 0;
      height = 0;
      rate = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (type != 0) {
        output.writeInt32(1, type);
      }
      // width, height and rate go out only when non-zero, so a size of 0 by 0 is not sent.
      if (width != 0) {
        output.writeInt32(2, width);
      }
      if (height != 0) {
        output.writeInt32(3, height);
      }
      if (rate != 0) {
        output.writeInt32(4, rate);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      if (width != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, width);
      }
      if (height != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, height);
      }
      if (rate != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, rate);
      }
      return size;
    }

    @Override
    public Resolution mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            switch (value) {
              // type keeps 0 through 3; width, height and rate below take any int32.
              case 0:case 1:case 2:case 3:
                type = value;
                break;
            }
            break;
          }
          case 16: {
            width = input.readInt32();
            break;
          }
          case 24: {
            height = input.readInt32();
            break;
          }
          case 32: {
            rate = input.readInt32();
            break;
          }
        }
      }
    }

  }

  /**
   * Pairs an unchecked int32 kind with an int64 value.
   */
  final class Counter extends MessageNano {

    public int kind;
    public long value;

    public Counter() {
      clear();
    }

    public Counter clear() {
      kind = 0;
      value = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (kind != 0) {
        output.writeInt32(1, kind);
      }
      if (value != 0L) {
        output.writeInt64(2, value);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, kind);
      }
      if (value != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, value);
      }
      return size;
    }

    @Override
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
            // kind is taken as read; no set of accepted codes is applied here.
            kind = input.readInt32();
            break;
          }
          case 16: {
            value = input.readInt64();
            break;
          }
        }
      }
    }

  }

  /**
   * int32 code with a checked set of values, plus a text message.
   */
  final class Notice extends MessageNano {

    public int code;
    public String message;

    public Notice() {
      clear();
    }

    public Notice clear() {
      code = 0;
      // Empty string is the default; writeTo and computeSerializedSize test it with equals(""), so
      // message must be non-null when either runs.
      message = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (code != 0) {
        output.writeInt32(1, code);
      }
      // An empty message string is omitted, so "" and an absent field read back the same.
      if (!message.equals("")) {
        output.writeString(2, message);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, code);
      }
      if (!message.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, message);
      }
      return size;
    }

    @Override
    public Notice mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            switch (value) {
              // Accepted codes are 0 to 4 and 6 to 8; 5 is not listed, so a 5 on the wire is read
              // and dropped like any other unlisted value.
              case 0:case 1:case 2:case 3:case 4:case 6:case 7:case 8:
                code = value;
                break;
            }
            break;
          }
          case 18: {
            // readString decodes the length-delimited bytes as UTF-8 and replaces the previous
            // text.
            message = input.readString();
            break;
          }
        }
      }
    }

  }

  /**
   * Largest record here, twenty fields of ints, longs, doubles and strings; it is nested in Track,
   * Session, Profile and Detail and listed in ZoneList.
   */
  final class Info extends MessageNano {

    /**
     * Shared zero-length Info array; ZoneList.clear() starts zones from it.
     */
    private static volatile Info[] cachedEmptyArray;

    public long id;
    public String name;
    public String referrer;
    public int type;
    public int kind;
    public int genre;
    public int status;
    public String contact;
    public String email;
    public String phone;
    public String address;
    public String country;
    public long extra;
    public double latitude;
    public double longitude;
    public String avatar;
    public long timestamp;
    public int flags;
    public long expiration;
    public double balance;

    // Lazily created shared empty array.
    public static Info[] emptyArray() {
      if (cachedEmptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (cachedEmptyArray == null) {
            cachedEmptyArray = new Info[0];
          }
        }
      }
      return cachedEmptyArray;
    }

    public Info() {
      clear();
    }

    /**
     * Every string is reset to "" and not null, which the equals("") checks in writeTo and
     * computeSerializedSize rely on.
     */
    public Info clear() {
      id = 0L;
      name = "";
      referrer = "";
      type = 0;
      kind = 0;
      genre = 0;
      status = 0;
      contact = "";
      email = "";
      phone = "";
      address = "";
      country = "";
      extra = 0L;
      latitude = 0.0;
      longitude = 0.0;
      avatar = "";
      timestamp = 0L;
      flags = 0;
      expiration = 0L;
      balance = 0.0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (id != 0L) {
        output.writeInt64(1, id);
      }
      if (!name.equals("")) {
        output.writeString(2, name);
      }
      if (!referrer.equals("")) {
        output.writeString(3, referrer);
      }
      if (type != 0) {
        output.writeInt32(4, type);
      }
      if (kind != 0) {
        output.writeInt32(5, kind);
      }
      if (genre != 0) {
        output.writeInt32(6, genre);
      }
      if (status != 0) {
        output.writeInt32(7, status);
      }
      if (!contact.equals("")) {
        output.writeString(8, contact);
      }
      if (!email.equals("")) {
        output.writeString(9, email);
      }
      if (!phone.equals("")) {
        output.writeString(10, phone);
      }
      if (!address.equals("")) {
        output.writeString(11, address);
      }
      if (!country.equals("")) {
        output.writeString(12, country);
      }
      if (extra != 0L) {
        output.writeInt64(13, extra);
      }
      // Bit patterns are compared, not values, so -0.0, whose sign bit is set, is written although
      // -0.0 == 0.0 is true; NaN is written too. Each written double costs 1 tag byte plus 8 fixed
      // bytes.
      if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(0.0)) {
        output.writeDouble(14, latitude);
      }
      if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(0.0)) {
        output.writeDouble(15, longitude);
      }
      if (!avatar.equals("")) {
        // From field 16 on the tag is above 127 and needs two varint bytes; avatar's tag is 16 <<
        // 3 | 2 = 130.
        output.writeString(16, avatar);
      }
      if (timestamp != 0L) {
        output.writeInt64(17, timestamp);
      }
      if (flags != 0) {
        output.writeInt32(18, flags);
      }
      if (expiration != 0L) {
        output.writeInt64(19, expiration);
      }
      if (Double.doubleToLongBits(balance) != Double.doubleToLongBits(0.0)) {
        output.writeDouble(20, balance);
      }
      // Fields go out in ascending number order, 1 to 20, which matches the case order in
      // mergeFrom.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Each guard here must match the one in writeTo; a field counted in one method and not in
      // the other would frame this message with the wrong length when it is nested.
      int size = super.computeSerializedSize();
      if (id != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, id);
      }
      if (!name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, name);
      }
      if (!referrer.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, referrer);
      }
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, type);
      }
      if (kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, kind);
      }
      if (genre != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, genre);
      }
      if (status != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, status);
      }
      if (!contact.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, contact);
      }
      if (!email.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, email);
      }
      if (!phone.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, phone);
      }
      if (!address.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, address);
      }
      if (!country.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(12, country);
      }
      if (extra != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(13, extra);
      }
      if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(0.0)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(14, latitude);
      }
      if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(0.0)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(15, longitude);
      }
      if (!avatar.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(16, avatar);
      }
      if (timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(17, timestamp);
      }
      if (flags != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(18, flags);
      }
      if (expiration != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(19, expiration);
      }
      if (Double.doubleToLongBits(balance) != Double.doubleToLongBits(0.0)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(20, balance);
      }
      return size;
    }

    @Override
    public Info mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            id = input.readInt64();
            break;
          }
          case 18: {
            name = input.readString();
            break;
          }
          case 26: {
            referrer = input.readString();
            break;
          }
          case 32: {
            // type, kind, genre, status and flags are all stored as read, with no value check in
            // this class.
            type = input.readInt32();
            break;
          }
          case 40: {
            kind = input.readInt32();
            break;
          }
          case 48: {
            genre = input.readInt32();
            break;
          }
          case 56: {
            status = input.readInt32();
            break;
          }
          case 66: {
            contact = input.readString();
            break;
          }
          case 74: {
            email = input.readString();
            break;
          }
          case 82: {
            phone = input.readString();
            break;
          }
          case 90: {
            address = input.readString();
            break;
          }
          case 98: {
            country = input.readString();
            break;
          }
          case 104: {
            extra = input.readInt64();
            break;
          }
          // Tag 113 is field 14 with wire type 1 (fixed 64-bit), 14 << 3 | 1, so it is read with
          // readDouble.
          case 113: {
            latitude = input.readDouble();
            break;
          }
          case 121: {
            longitude = input.readDouble();
            break;
          }
          // Tag 130 is field 16, length-delimited: 16 << 3 | 2, a tag that takes two bytes on the
          // wire.
          case 130: {
            avatar = input.readString();
            break;
          }
          case 136: {
            timestamp = input.readInt64();
            break;
          }
          case 144: {
            flags = input.readInt32();
            break;
          }
          case 152: {
            expiration = input.readInt64();
            break;
          }
          // Tag 161 is field 20 as fixed 64-bit, 20 << 3 | 1, read into balance.
          case 161: {
            balance = input.readDouble();
            break;
          }
        }
      }
    }

    public static Info parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Parses the whole array into a fresh Info; malformed bytes, or input that stops inside a
      // field, throw InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new Info(), data);
    }

  }

  /**
   * int64 id, a type limited to 0 through 3 on read, and string content; parseFrom reads one from
   * a whole byte array.
   */
  final class Message extends MessageNano {

    public long id;
    public int type;
    public String content;

    public Message() {
      clear();
    }

    public Message clear() {
      id = 0L;
      type = 0;
      content = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (id != 0L) {
        output.writeInt64(1, id);
      }
      if (type != 0) {
        output.writeInt32(2, type);
      }
      // Empty content is not sent, so a message with only an id and type carries no field 3.
      if (!content.equals("")) {
        output.writeString(3, content);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (id != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, id);
      }
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, type);
      }
      if (!content.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, content);
      }
      return size;
    }

    @Override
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
            id = input.readInt64();
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              // type keeps 0 to 3; other values leave it unchanged.
              case 0:case 1:case 2:case 3:
                type = value;
                break;
            }
            break;
          }
          case 26: {
            content = input.readString();
            break;
          }
        }
      }
    }

    public static Message parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Each call parses into a new Message, so no state from an earlier parse carries over.
      return MessageNano.mergeFrom(new Message(), data);
    }

  }

  /**
   * Holds one int32 code with no range check; a code of 0 serializes to 0 bytes.
   */
  final class Status2 extends MessageNano {

    public int code;

    public Status2() {
      clear();
    }

    public Status2 clear() {
      code = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // A negative code would take 10 varint bytes plus 1 tag byte; 0 takes none.
      if (code != 0) {
        output.writeInt32(1, code);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, code);
      }
      return size;
    }

    @Override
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
            code = input.readInt32();
            break;
          }
        }
      }
    }

    public static Status2 parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Builds a new Status2 and fills it from the entire array; failures surface as
      // InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new Status2(), data);
    }

  }

  /**
   * Pairs an int32 type with a boolean that is written only when true.
   */
  final class Flag extends MessageNano {

    public int type;
    public boolean status;

    public Flag() {
      clear();
    }

    public Flag clear() {
      type = 0;
      status = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (status) {
        output.writeBool(2, status);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      if (status) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, status);
      }
      return size;
    }

    @Override
    public Flag mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            type = input.readInt32();
            break;
          }
          case 16: {
            // readBool turns any non-zero varint into true.
            status = input.readBool();
            break;
          }
        }
      }
    }

    public static Flag parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Parses the whole array into a fresh Flag; fields absent from the bytes keep their clear()
      // defaults.
      return MessageNano.mergeFrom(new Flag(), data);
    }

  }

  /**
   * Wraps an optional Session with a string; a null session is simply not written.
   */
  final class Envelope extends MessageNano {

    public Session session;
    public String extra;

    public Envelope() {
      clear();
    }

    public Envelope clear() {
      session = null;
      extra = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (session != null) {
        // The session's length prefix comes from its cached size, so computeSerializedSize on this
        // Envelope should run after the Session's last change and before writeTo.
        output.writeMessage(1, session);
      }
      if (!extra.equals("")) {
        output.writeString(2, extra);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (session != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, session);
      }
      if (!extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, extra);
      }
      return size;
    }

    @Override
    public Envelope mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            // An existing session is merged into, not replaced; to read a fresh one, clear() this
            // Envelope or set session to null first.
            if (session == null) {
              session = new Session();
            }
            input.readMessage(session);
            break;
          }
          case 18: {
            extra = input.readString();
            break;
          }
        }
      }
    }

  }

  /**
   * Groups an optional Info, two int32 values, a string and two repeated lists: Event entries
   * under field 5 and Range entries under field 6.
   */
  final class Session extends MessageNano {

    public Info info;
    public int param;
    public int viewport;
    public String mid;
    public Event[] events;
    public Range[] viewports;

    public Session() {
      clear();
    }

    public Session clear() {
      info = null;
      param = 0;
      viewport = 0;
      mid = "";
      // Both lists start from shared empty arrays, so a fresh Session holds no events or viewports
      // and writes neither field.
      events = Event.emptyArray();
      viewports = Range.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (info != null) {
        output.writeMessage(1, info);
      }
      if (param != 0) {
        output.writeInt32(2, param);
      }
      if (viewport != 0) {
        output.writeInt32(3, viewport);
      }
      if (!mid.equals("")) {
        output.writeString(4, mid);
      }
      // Events are written after the scalar fields and before viewports, following field numbers 5
      // then 6; null slots are skipped.
      if (events != null && events.length > 0) {
        for (int i = 0; i < events.length; i++) {
          Event element = events[i];
          if (element != null) {
            output.writeMessage(5, element);
          }
        }
      }
      if (viewports != null && viewports.length > 0) {
        for (int i = 0; i < viewports.length; i++) {
          Range element = viewports[i];
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (info != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, info);
      }
      if (param != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, param);
      }
      if (viewport != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, viewport);
      }
      if (!mid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, mid);
      }
      if (events != null && events.length > 0) {
        for (int i = 0; i < events.length; i++) {
          Event element = events[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
          }
        }
      }
      if (viewports != null && viewports.length > 0) {
        for (int i = 0; i < viewports.length; i++) {
          Range element = viewports[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      return size;
    }

    @Override
    public Session mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            // A repeated field-1 entry merges into the same Info instead of creating a second one.
            if (info == null) {
              info = new Info();
            }
            input.readMessage(info);
            break;
          }
          case 16: {
            param = input.readInt32();
            break;
          }
          case 24: {
            viewport = input.readInt32();
            break;
          }
          case 34: {
            mid = input.readString();
            break;
          }
          // Tag 42 is field 5, length-delimited, 5 << 3 | 2; the run of events is appended after
          // any events already held.
          case 42: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
            int i = events == null ? 0 : events.length;
            Event[] newArray = new Event[i + arrayLength];
            if (i != 0) {
              System.arraycopy(events, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Event();
              input.readMessage(newArray[i]);
              // Reads the next entry's tag, known from the count to be 42, so the next readMessage
              // starts on its length.
              input.readTag();
            }
            newArray[i] = new Event();
            input.readMessage(newArray[i]);
            events = newArray;
            break;
          }
          // Tag 50 is field 6, length-delimited; the counting pass is given 50, so a run of
          // viewports stops at the first entry with another tag.
          case 50: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            int i =
                viewports == null ? 0 : viewports.length;
            // Worked case: 1 viewport held and 2 in the run give an array of 3, filled from index
            // 1.
            Range[] newArray = new Range[i + arrayLength];
            if (i != 0) {
              System.arraycopy(viewports, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Range();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new Range();
            input.readMessage(newArray[i]);
            viewports = newArray;
            break;
          }
        }
      }
    }

  }

  /**
   * Same shape as Session without mid and the Range list; here the Event list is field 4 (tag 34),
   * not field 5.
   */
  final class Profile extends MessageNano {

    public Info info;
    public int param;
    public int viewport;
    public Event[] events;

    public Profile() {
      clear();
    }

    public Profile clear() {
      info = null;
      param = 0;
      viewport = 0;
      // Profile starts from the same shared empty Event array as Session.
      events = Event.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (info != null) {
        output.writeMessage(1, info);
      }
      if (param != 0) {
        output.writeInt32(2, param);
      }
      if (viewport != 0) {
        output.writeInt32(3, viewport);
      }
      if (events != null && events.length > 0) {
        for (int i = 0; i < events.length; i++) {
          Event element = events[i];
          if (element != null) {
            // Events are written under field 4 here, while Session writes them under field 5.
            output.writeMessage(4, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (info != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, info);
      }
      if (param != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, param);
      }
      if (viewport != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, viewport);
      }
      if (events != null && events.length > 0) {
        for (int i = 0; i < events.length; i++) {
          Event element = events[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
          }
        }
      }
      return size;
    }

    @Override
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
          case 10: {
            if (info == null) {
              info = new Info();
            }
            input.readMessage(info);
            break;
          }
          case 16: {
            param = input.readInt32();
            break;
          }
          case 24: {
            viewport = input.readInt32();
            break;
          }
          case 34: {
            // Tag 34 is field 4, length-delimited; the count and append follow the same steps as
            // the other repeated lists.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            int i = events == null ? 0 : events.length;
            Event[] newArray = new Event[i + arrayLength];
            if (i != 0) {
              System.arraycopy(events, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Event();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new Event();
            input.readMessage(newArray[i]);
            events = newArray;
            break;
          }
        }
      }
    }

  }

  /**
   * String id, raw bytes, an int32 type and a second string.
   */
  final class Blob extends MessageNano {

    public String id;
    public byte[] content;
    public int type;
    public String referrer;

    public Blob() {
      clear();
    }

    public Blob clear() {
      id = "";
      // EMPTY_BYTES is the library's shared zero-length array, the default for content.
      content = WireFormatNano.EMPTY_BYTES;
      type = 0;
      referrer = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!id.equals("")) {
        output.writeString(1, id);
      }
      // Arrays.equals compares length and contents, so any zero-length array counts as default and
      // is not written, whichever array object it is.
      if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, content);
      }
      if (type != 0) {
        output.writeInt32(3, type);
      }
      if (!referrer.equals("")) {
        output.writeString(4, referrer);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, id);
      }
      if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, content);
      }
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, type);
      }
      if (!referrer.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, referrer);
      }
      return size;
    }

    @Override
    public Blob mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            id = input.readString();
            break;
          }
          case 18: {
            // Replaces content with the bytes of this entry; a second field-2 entry overwrites the
            // first and does not append.
            content = input.readBytes();
            break;
          }
          case 24: {
            type = input.readInt32();
            break;
          }
          case 34: {
            referrer = input.readString();
            break;
          }
        }
      }
    }

  }

  /**
   * String id, optional Info, optional Meta held as token, and a boolean.
   */
  final class Detail extends MessageNano {

    public String id;
    public Info info;
    public Meta token;
    public boolean verified;

    public Detail() {
      clear();
    }

    public Detail clear() {
      id = "";
      info = null;
      token = null;
      verified = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!id.equals("")) {
        output.writeString(1, id);
      }
      // Both nested messages are written only when non-null; an Info with every field at its
      // default is still written, as a tag and a length of 0.
      if (info != null) {
        output.writeMessage(2, info);
      }
      if (token != null) {
        output.writeMessage(3, token);
      }
      if (verified) {
        output.writeBool(4, verified);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!id.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, id);
      }
      if (info != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, info);
      }
      if (token != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, token);
      }
      if (verified) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, verified);
      }
      return size;
    }

    @Override
    public Detail mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            id = input.readString();
            break;
          }
          case 18: {
            // Nested Info and Meta are created on first sight and merged into on later entries
            // with the same tag.
            if (info == null) {
              info = new Info();
            }
            input.readMessage(info);
            break;
          }
          case 26: {
            if (token == null) {
              token = new Meta();
            }
            input.readMessage(token);
            break;
          }
          case 32: {
            verified = input.readBool();
            break;
          }
        }
      }
    }

  }

  /**
   * Holds an optional Geo under field 1 and an optional Meta under field 2.
   */
  final class Bundle2 extends MessageNano {

    public Geo geo;
    public Meta token;

    public Bundle2() {
      clear();
    }

    public Bundle2 clear() {
      geo = null;
      token = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // With both members null this message serializes to 0 bytes.
      if (geo != null) {
        output.writeMessage(1, geo);
      }
      if (token != null) {
        output.writeMessage(2, token);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (geo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, geo);
      }
      if (token != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, token);
      }
      return size;
    }

    @Override
    public Bundle2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            // An existing geo is merged into, so coordinates from a later entry overwrite only the
            // fields it sends.
            if (geo == null) {
              geo = new Geo();
            }
            input.readMessage(geo);
            break;
          }
          case 18: {
            if (token == null) {
              token = new Meta();
            }
            input.readMessage(token);
            break;
          }
        }
      }
    }

  }

  /**
   * Three strings and two int64 values; it is nested as token in Detail, Bundle2 and Credential.
   */
  final class Meta extends MessageNano {

    public String segment;
    public String token;
    public long expiration;
    public long timestamp;
    public String extra;

    public Meta() {
      clear();
    }

    public Meta clear() {
      segment = "";
      token = "";
      expiration = 0L;
      timestamp = 0L;
      extra = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!segment.equals("")) {
        output.writeString(1, segment);
      }
      // String fields are skipped when empty; expiration and timestamp are skipped when 0.
      if (!token.equals("")) {
        output.writeString(2, token);
      }
      if (expiration != 0L) {
        output.writeInt64(3, expiration);
      }
      if (timestamp != 0L) {
        output.writeInt64(4, timestamp);
      }
      if (!extra.equals("")) {
        output.writeString(5, extra);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!segment.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, segment);
      }
      if (!token.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, token);
      }
      if (expiration != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, expiration);
      }
      if (timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
      }
      if (!extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, extra);
      }
      return size;
    }

    @Override
    public Meta mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            segment = input.readString();
            break;
          }
          case 18: {
            token = input.readString();
            break;
          }
          case 24: {
            expiration = input.readInt64();
            break;
          }
          case 32: {
            timestamp = input.readInt64();
            break;
          }
          // Tag 42 is field 5, length-delimited, read as a string into extra.
          case 42: {
            extra = input.readString();
            break;
          }
        }
      }
    }

  }

  /**
   * Two doubles and a country string.
   */
  final class Geo extends MessageNano {

    public double latitude;
    public double longitude;
    public String country;

    public Geo() {
      clear();
    }

    public Geo clear() {
      latitude = 0.0;
      longitude = 0.0;
      country = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The bit-pattern test writes -0.0 and NaN; only positive zero is left out. Each written
      // coordinate costs 9 bytes.
      if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(0.0)) {
        output.writeDouble(1, latitude);
      }
      if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(0.0)) {
        output.writeDouble(2, longitude);
      }
      if (!country.equals("")) {
        output.writeString(3, country);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(0.0)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(1, latitude);
      }
      if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(0.0)) {
        size += CodedOutputByteBufferNano.computeDoubleSize(2, longitude);
      }
      if (!country.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, country);
      }
      return size;
    }

    @Override
    public Geo mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          // Tag 9 is field 1 with wire type 1 (fixed 64-bit), 1 << 3 | 1; tag 17 below is field 2
          // the same way.
          case 9: {
            latitude = input.readDouble();
            break;
          }
          case 17: {
            longitude = input.readDouble();
            break;
          }
          case 26: {
            country = input.readString();
            break;
          }
        }
      }
    }

  }

  /**
   * Name string and int64 id, with parseFrom for reading one from a whole byte array.
   */
  final class Label extends MessageNano {

    public String name;
    public long id;

    public Label() {
      clear();
    }

    public Label clear() {
      name = "";
      id = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!name.equals("")) {
        output.writeString(1, name);
      }
      if (id != 0L) {
        output.writeInt64(2, id);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, name);
      }
      if (id != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, id);
      }
      return size;
    }

    @Override
    public Label mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
          case 16: {
            id = input.readInt64();
            break;
          }
        }
      }
    }

    public static Label parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Parses the whole array into a new Label; bytes that end mid-field throw
      // InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new Label(), data);
    }

  }

  /**
   * Two strings and an optional nested Meta held in token.
   */
  final class Credential extends MessageNano {

    public String authority;
    public String scope;
    public Meta token;

    public Credential() {
      clear();
    }

    public Credential clear() {
      authority = "";
      scope = "";
      token = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (!authority.equals("")) {
        output.writeString(1, authority);
      }
      if (!scope.equals("")) {
        output.writeString(2, scope);
      }
      if (token != null) {
        output.writeMessage(3, token);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!authority.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, authority);
      }
      if (!scope.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, scope);
      }
      if (token != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, token);
      }
      return size;
    }

    @Override
    public Credential mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            authority = input.readString();
            break;
          }
          case 18: {
            scope = input.readString();
            break;
          }
          case 26: {
            // token is created on first sight and merged into on later field-3 entries.
            if (token == null) {
              token = new Meta();
            }
            input.readMessage(token);
            break;
          }
        }
      }
    }

  }

  /**
   * List of Info records under repeated field 1.
   */
  final class ZoneList extends MessageNano {

    public Info[] zones;

    public ZoneList() {
      clear();
    }

    public ZoneList clear() {
      // Starts from the shared empty Info array, so a fresh list writes nothing.
      zones = Info.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null Info is framed with its cached size; an Info whose fields changed after
      // sizing would get a stale length.
      if (zones != null && zones.length > 0) {
        for (int i = 0; i < zones.length; i++) {
          Info element = zones[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (zones != null && zones.length > 0) {
        for (int i = 0; i < zones.length; i++) {
          Info element = zones[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public ZoneList mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
            // Counts the run of consecutive tag-10 entries, then appends that many new Info
            // records after the zones already held.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = zones == null ? 0 : zones.length;
            Info[] newArray = new Info[i + arrayLength];
            if (i != 0) {
              System.arraycopy(zones, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new Info();
              input.readMessage(newArray[i]);
              // Consumes the tag of the next Info in the run; the final Info is read without this,
              // so the outer loop reads the following tag.
              input.readTag();
            }
            newArray[i] = new Info();
            input.readMessage(newArray[i]);
            zones = newArray;
            break;
          }
        }
      }
    }

  }

}
