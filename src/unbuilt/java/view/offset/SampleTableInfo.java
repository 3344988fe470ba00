/*
 * Each constructor fixes type, which later decides how the shared fields are read. Type 0 holds a
 * view. Types 2, 6, 7 and 10 parse a sample size table from a box payload. Type 5 reads constraint
 * attributes, type 9 stores audio settings, and the int constructor copies its argument into type
 * with preset defaults. fixedSampleSize and sampleCount hold whichever two ints a role needs, and
 * data holds a reader, view, array or holder. Methods cast data to the class they expect, so each
 * works only on instances built by the matching constructor.
 */
package view.offset;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.Format;

import atom.Atom;
import atom.SampleSourceFactory;

import box.Box;
import box.SampleSizeProvider;

import bytes.ByteReader;

import constraint.Layout;
import constraint.Styleable;

import app.dispatch4.TypedHolder;

import flags.SampleFlags;

import java.util.ArrayList;

import media.MediaFormat;

import meta.LeafBox;

import parser.BoxByteReader;
import parser.BoxLog;
import parser.Util;

import reader.SampleReader;
import reader.SampleReaderProvider;
import reader.TableSampleReader;

import samples.SampleLog;
import samples.SampleUtil;

import sizes.LeafAtom;
import sizes.SampleSizes;

import table.SampleSource;
import table.SampleTable;
import table.SampleTableBox;
import table.TableSampleSource;

import util.AudioUtil;
import util.ByteArray;
import util.Log;

import writer.SampleProvider;
import writer.SampleTableInfoWriterPlaceholder;
import writer.SampleWriter;
import writer.TableSampleWriter;

/**
 * Shared holder whose meaning depends on {@code type}: a view's recorded position,
 * the sizes read from a sample size table, or two settings and an extra object
 * used to create sources, readers and writers.
 */
public final class SampleTableInfo implements SampleProvider, SampleSourceFactory,
        SampleTable, SampleSizes, SampleFlags, SampleReaderProvider, SampleSizeProvider {
    public final int type;
    public final Object data;
    public int sampleCount;
    /**
     * For table types this is the constant sample size, with 0 (type 2) or -1 (types 6, 7, 10)
     * meaning sizes vary. For views it is the recorded top, and for type 9 it is the sample rate.
     */
    public int fixedSampleSize;


    /**
     * Attribute index 0 stores a resource id in fixedSampleSize. Index 1 stores one in
     * sampleCount, and if that id names a layout, the layout is inflated and applied through a
     * Layout.
     */
    public SampleTableInfo(Context context, XmlResourceParser xmlParser) {
        type = 5;
        data = new ArrayList();
        // Used as the default id, so sampleCount stays -1 when the attribute gives none.
        sampleCount = -1;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(xmlParser), Styleable.CONSTRAINT_LAYOUT);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                fixedSampleSize = a.getResourceId(attr, fixedSampleSize);
            } else if (attr == 1) {
                sampleCount = a.getResourceId(attr, sampleCount);
                String res = context.getResources().getResourceTypeName(sampleCount);
                String name = context.getResources().getResourceName(sampleCount);
                if ("layout".equals(res)) {
                    final Layout remote = new Layout();
                    final View v = LayoutInflater.from(context).inflate(sampleCount, null);
                    remote.applyTo((ConstraintLayout) v);
                }
            }
        }
        // Recycled only after the loop, because the TypedArray is pooled and must not be read once
        // recycled.
        a.recycle();
    }

    /**
     * The channels argument is not stored.
     */
    public SampleTableInfo(int sampleRate, int channels, int channelMask, int[] channelMap) {
        type = 9;
        fixedSampleSize = sampleRate;
        sampleCount = channelMask;
        data = channelMap;
    }

    @Override
    public int getFixedSampleSize() {
        // Every branch returns the same field, so the result does not depend on type.
        switch (type) {
            case 6:
                return fixedSampleSize;
            case 7:
                return fixedSampleSize;
            default:
                return fixedSampleSize;
        }
    }

    @Override
    public SampleReader createSampleReader() {
        // Requires data to be a SampleTableBox, which the int constructor sets for types 3 and 8.
        return new TableSampleReader(fixedSampleSize, sampleCount, (SampleTableBox) data);
    }

    @Override
    public int getSampleCount() {
        switch (type) {
            case 2:
                return sampleCount;
            case 6:
                return sampleCount;
            case 7:
                return sampleCount;
            default:
                return sampleCount;
        }
    }

    /**
     * For example, type 6 with fixedSampleSize 4 gives true, and type 2 with 0 gives false.
     */
    @Override
    public boolean isFixedSampleSize() {
        // Types 6, 7 and 10 store -1 for variable sizes; the other types use 0.
        return type == 6 || type == 7 || type == 10 ? fixedSampleSize != -1 : fixedSampleSize != 0;
    }

    @Override
    public int readNextSampleSize() {
        // With a fixed size, this returns that size without touching data. Otherwise it reads one
        // entry from the reader the constructor left after the count, so calls must come in sample
        // order.
        switch (type) {
            case 2:
                return fixedSampleSize == 0 ? ((ByteReader) data).readUnsignedInt() : fixedSampleSize;
            case 6:
                return fixedSampleSize == -1 ? ((ByteReader) data).readUnsignedInt() : fixedSampleSize;
            case 7:
                return fixedSampleSize == -1 ? ((BoxByteReader) data).readInt() : fixedSampleSize;
            default:
                // Type 10 is the only constructor that puts a ByteArray in data.
                return fixedSampleSize == -1 ? ((ByteArray) data).readInt() : fixedSampleSize;
        }
    }

    @Override
    public SampleSource createDataSource() {
        return new TableSampleSource(fixedSampleSize, sampleCount, (SampleTableBox) data);
    }

    @Override
    public SampleWriter createSampleWriter() {
        // data must be the TypedHolder that the int constructor's default branch creates.
        return new TableSampleWriter(fixedSampleSize, sampleCount, (TypedHolder) data);
    }

    public SampleTableInfo(View view) {
        type = 0;
        data = view;
    }

    /**
     * The low three bits of flags give sampleCount, with 0 mapped to 8: flags 0x0B gives 3, and
     * 0x08 gives 8.
     */
    public SampleTableInfo(int value, int flags) {
        type = 4;
        data = null;
        fixedSampleSize = value;
        int codec = flags & 7;
        sampleCount = codec == 0 ? 8 : codec;
    }

    public SampleTableInfo(int pcmEncoding) {
        type = pcmEncoding;
        switch (pcmEncoding) {
            case 3:
                data = new SampleTableBox(0);
                fixedSampleSize = 8000;
                sampleCount = 8000;
                return;
            case 4:
                // This is an array of 256 null references, with both ints zeroed.
                data = new SampleTableInfo[256];
                fixedSampleSize = 0;
                sampleCount = 0;
                return;
            case 8:
                data = new SampleTableBox(1);
                fixedSampleSize = 8000;
                sampleCount = 8000;
                return;
            default:
                data = new TypedHolder(7);
                fixedSampleSize = 8000;
                sampleCount = 8000;
                return;
        }
    }

    /**
     * Skips 12 bytes, then reads the size and count as unsigned ints, leaving the reader at the
     * first per-sample entry.
     */
    public SampleTableInfo(Atom otherAtom) {
        type = 2;
        this.data = otherAtom.data;
        ((ByteReader) data).setPosition(12);
        this.fixedSampleSize = ((ByteReader) data).readUnsignedInt();
        this.sampleCount = ((ByteReader) data).readUnsignedInt();
    }

    public SampleTableInfo(LeafAtom stsdAtom, MediaFormat format) {
        type = 6;
        data = stsdAtom.data;
        ((ByteReader) data).setPosition(12);
        int fixedSampleSize = ((ByteReader) data).readUnsignedInt();
        if ("audio/raw".equals(format.mimeType)) {
            int pcmFrameSize = SampleUtil.getSampleSize(format.pcmEncoding, format.channelCount);
            // If the frame size is 4, a stsz size of 6 logs a warning and becomes 4, while 8 is
            // kept.
            if (fixedSampleSize == 0 || fixedSampleSize % pcmFrameSize != 0) {
                SampleLog.warn("AtomParsers", "Audio sample size mismatch. stsd sample size: " + pcmFrameSize + ", stsz sample size: " + fixedSampleSize);
                fixedSampleSize = pcmFrameSize;
            }
        }
        // 0 is stored as -1, the variable-size marker that type 6 checks elsewhere.
        this.fixedSampleSize = fixedSampleSize == 0 ? -1 : fixedSampleSize;
        this.sampleCount = ((ByteReader) data).readUnsignedInt();
    }

    /**
     * This follows the type 6 steps, but reads signed ints through a ByteArray.
     */
    public SampleTableInfo(Box trakBox, Format format) {
        type = 10;
        data = trakBox.data;
        ((ByteArray) data).setPosition(12);
        int fixedSampleSize = ((ByteArray) data).readInt();
        if ("audio/raw".equals(format.sampleMimeType)) {
            int pcmFrameSize = AudioUtil.getSampleSize(format.pcmEncoding, format.channelCount);
            if (fixedSampleSize == 0 || fixedSampleSize % pcmFrameSize != 0) {
                Log.warn("AtomParsers", "Audio sample size mismatch. stsd sample size: " + pcmFrameSize + ", stsz sample size: " + fixedSampleSize);
                fixedSampleSize = pcmFrameSize;
            }
        }
        this.fixedSampleSize = fixedSampleSize == 0 ? -1 : fixedSampleSize;
        this.sampleCount = ((ByteArray) data).readInt();
    }

    public SampleTableInfo(LeafBox meta, io.bidmachine.media3.common.Format format) {
        type = 7;
        data = meta.data;
        ((BoxByteReader) data).setPosition(12);
        int fixedSampleSize = ((BoxByteReader) data).readInt();
        if ("audio/raw".equals(format.sampleMimeType)) {
            // 2 bytes per sample times 2 channels gives a frame size of 4.
            int pcmFrameSize = Util.getBytesPerSample(format.pcmEncoding) * format.channelCount;
            if (fixedSampleSize == 0 || fixedSampleSize % pcmFrameSize != 0) {
                BoxLog.warn("BoxParsers", "Audio sample size mismatch. stsd sample size: " + pcmFrameSize + ", stsz sample size: " + fixedSampleSize);
                fixedSampleSize = pcmFrameSize;
            }
        }
        this.fixedSampleSize = fixedSampleSize == 0 ? -1 : fixedSampleSize;
        // Reading the count after the size leaves the reader positioned at the per-sample entries.
        this.sampleCount = ((BoxByteReader) data).readInt();
    }
}
