/*
 * Parcelable.Creator shared by many metadata and stream-key types, with a kind fixed at
 * construction choosing the type. createFromParcel builds objects of that type and newArray
 * allocates arrays of it; the two switches map each kind to the same class, so the objects fit the
 * arrays. Kinds 0 to 6 are media2 ID3 frames, 7 to 17 media3 ID3 frames, 18 to 22 media2 SCTE-35
 * commands, 23 and 24 media3 MP4 entries, 25 a media2 StreamKey, and 26 onward media3 SCTE-35
 * commands. Most kinds hand the parcel to the type's own Parcel constructor, which must read
 * fields in the order they were written.
 */
package app.metadata.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media2.exoplayer.external.metadata.id3.CommentFrame;
import androidx.media2.exoplayer.external.metadata.id3.GeobFrame;
import androidx.media2.exoplayer.external.metadata.id3.InternalFrame;
import androidx.media2.exoplayer.external.metadata.id3.MlltFrame;
import androidx.media2.exoplayer.external.metadata.id3.PrivFrame;
import androidx.media2.exoplayer.external.metadata.id3.TextInformationFrame;
import androidx.media2.exoplayer.external.metadata.id3.UrlLinkFrame;
import androidx.media2.exoplayer.external.metadata.scte35.PrivateCommand;
import androidx.media2.exoplayer.external.metadata.scte35.SpliceInsertCommand;
import androidx.media2.exoplayer.external.metadata.scte35.SpliceNullCommand;
import androidx.media2.exoplayer.external.metadata.scte35.SpliceScheduleCommand;
import androidx.media2.exoplayer.external.metadata.scte35.TimeSignalCommand;
import androidx.media2.exoplayer.external.offline.StreamKey;
import androidx.media3.extractor.metadata.id3.ApicFrame;
import androidx.media3.extractor.metadata.id3.BinaryFrame;
import androidx.media3.extractor.metadata.id3.ChapterFrame;
import androidx.media3.extractor.metadata.id3.ChapterTocFrame;
import androidx.media3.extractor.metadata.mp4.MotionPhotoMetadata;
import androidx.media3.extractor.metadata.mp4.SmtaMetadataEntry;

import lists.ArrayLists;

public final class MetadataParcelCreator implements Parcelable.Creator {

    /**
     * Values 0 to 28 each name one type; any other value, including negatives, falls to the
     * default SpliceScheduleCommand in both methods.
     */
    public final int kind;

    public MetadataParcelCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Each case reads from the parcel's current position, so the parcel must be positioned at
        // data written for this kind's type.
        switch (this.kind) {
            case 0:
                // Kinds 0 to 6 build androidx.media2 ID3 frames.
                return new CommentFrame(parcel);
            case 1:
                return new GeobFrame(parcel);
            case 2:
                return new InternalFrame(parcel);
            case 3:
                return new MlltFrame(parcel);
            case 4:
                return new PrivFrame(parcel);
            case 5:
                return new TextInformationFrame(parcel);
            case 6:
                return new UrlLinkFrame(parcel);
            case 7:
                // Kinds 7 to 17 build androidx.media3 ID3 frames.
                return new ApicFrame(parcel);
            case 8:
                return new BinaryFrame(parcel);
            case 9:
                return new ChapterFrame(parcel);
            case 10:
                return new ChapterTocFrame(parcel);
            case 11:
                return new androidx.media3.extractor.metadata.id3.CommentFrame(parcel);
            case 12:
                return new androidx.media3.extractor.metadata.id3.GeobFrame(parcel);
            case 13:
                return new androidx.media3.extractor.metadata.id3.InternalFrame(parcel);
            case 14:
                return new androidx.media3.extractor.metadata.id3.MlltFrame(parcel);
            case 15:
                return new androidx.media3.extractor.metadata.id3.PrivFrame(parcel);
            case 16:
                // Kind 16 reads its fields here in a fixed order: an id string, a description
                // string, then a string array. getClass makes a null id or a null array throw
                // NullPointerException; the description may be null.
                String readString = parcel.readString();
                readString.getClass();
                String readString2 = parcel.readString();
                String[] createStringArray = parcel.createStringArray();
                createStringArray.getClass();
                // The array is wrapped as a list before it reaches the frame's constructor.
                return new androidx.media3.extractor.metadata.id3.TextInformationFrame(readString, readString2, ArrayLists.fromArray(createStringArray));
            case 17:
                return new androidx.media3.extractor.metadata.id3.UrlLinkFrame(parcel);
            case 18:
                // Kinds 18 to 22 build androidx.media2 SCTE-35 commands.
                return new PrivateCommand(parcel);
            case 19:
                return new SpliceInsertCommand(parcel);
            case 20:
                // A null command has no fields, so nothing is read and the parcel position does
                // not move.
                return new SpliceNullCommand();
            case 21:
                return new SpliceScheduleCommand(parcel);
            case 22:
                // Java evaluates arguments left to right, so the first long read is always the
                // first constructor argument.
                return new TimeSignalCommand(parcel.readLong(), parcel.readLong());
            case 23:
                // Kinds 23 and 24 build media3 MP4 metadata entries.
                return new MotionPhotoMetadata(parcel);
            case 24:
                return new SmtaMetadataEntry(parcel);
            case 25:
                // Kind 25 builds a media2 StreamKey.
                return new StreamKey(parcel);
            case 26:
                // Kinds 26 onward build androidx.media3 SCTE-35 commands.
                return new androidx.media3.extractor.metadata.scte35.PrivateCommand(parcel);
            case 27:
                return new androidx.media3.extractor.metadata.scte35.SpliceInsertCommand(parcel);
            case 28:
                // Kind 28, like kind 20, reads nothing from the parcel.
                return new androidx.media3.extractor.metadata.scte35.SpliceNullCommand();
            default:
                // Covers kind 29 and every value outside 0 to 28.
                return new androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new CommentFrame[i];
            case 1:
                return new GeobFrame[i];
            case 2:
                return new InternalFrame[i];
            case 3:
                return new MlltFrame[i];
            case 4:
                return new PrivFrame[i];
            case 5:
                return new TextInformationFrame[i];
            case 6:
                return new UrlLinkFrame[i];
            case 7:
                return new ApicFrame[i];
            case 8:
                return new BinaryFrame[i];
            case 9:
                return new ChapterFrame[i];
            case 10:
                return new ChapterTocFrame[i];
            case 11:
                return new androidx.media3.extractor.metadata.id3.CommentFrame[i];
            case 12:
                return new androidx.media3.extractor.metadata.id3.GeobFrame[i];
            case 13:
                return new androidx.media3.extractor.metadata.id3.InternalFrame[i];
            case 14:
                return new androidx.media3.extractor.metadata.id3.MlltFrame[i];
            case 15:
                return new androidx.media3.extractor.metadata.id3.PrivFrame[i];
            case 16:
                // Kind 16 builds its frame from separately read fields, but its array type is
                // still the same TextInformationFrame class.
                return new androidx.media3.extractor.metadata.id3.TextInformationFrame[i];
            case 17:
                return new androidx.media3.extractor.metadata.id3.UrlLinkFrame[i];
            case 18:
                return new PrivateCommand[i];
            case 19:
                return new SpliceInsertCommand[i];
            case 20:
                return new SpliceNullCommand[i];
            case 21:
                return new SpliceScheduleCommand[i];
            case 22:
                return new TimeSignalCommand[i];
            case 23:
                return new MotionPhotoMetadata[i];
            case 24:
                return new SmtaMetadataEntry[i];
            case 25:
                return new StreamKey[i];
            case 26:
                return new androidx.media3.extractor.metadata.scte35.PrivateCommand[i];
            case 27:
                return new androidx.media3.extractor.metadata.scte35.SpliceInsertCommand[i];
            case 28:
                return new androidx.media3.extractor.metadata.scte35.SpliceNullCommand[i];
            default:
                // Matches the default in createFromParcel, so an unknown kind still gives an array
                // that can hold the objects it creates.
                return new androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand[i];
        }
    }
}
