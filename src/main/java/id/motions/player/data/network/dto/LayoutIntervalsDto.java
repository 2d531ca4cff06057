/*
 * Holds six integer layout intervals read from JSON, each with its own default. The nested
 * $serializer reads elements by index and records the present ones in a bit mask. It then passes
 * that mask to the seven-argument constructor, which substitutes defaults for the missing fields.
 * Encoding omits a field equal to its default unless the encoder asks for defaults.
 * Companion.serializer() is the entry point, and equals, hashCode and toString cover all six
 * fields.
 */
package id.motions.player.data.network.dto;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;

import kotlinx.serialization.Serializable;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.UnknownFieldException;

@Serializable
@StabilityInferred(parameters = 1)
public final class LayoutIntervalsDto {
    public static final Companion Companion = new Companion();
    /**
     * The code gives these ints no unit. Their defaults, in declaration order, are 30, 15, 20, 20,
     * 30 and 8, and the same numbers reappear in both constructors and in serialize, so they must
     * change together.
     */
    public final int mainInterval;
    public final int imageGalleryInterval;
    public final int lecturesInterval;
    public final int transactionsInterval;
    public final int videoInterval;
    public final int campaignInterval;

    // Used by the serializer: a clear bit in seenMask means that field was absent and takes its default.
    public LayoutIntervalsDto(int seenMask, int mainInterval, int imageGalleryInterval, int lecturesInterval, int transactionsInterval, int videoInterval, int campaignInterval) {
        // Bit n of seenMask matches descriptor element n: 1 main, 2 image_gallery, 4 lectures, 8
        // transactions, 0x10 video, 0x20 campaign. For example, mask 0x11 keeps main and video
        // from the arguments and defaults the other four.
        if ((seenMask & 1) == 0) {
            this.mainInterval = 30;
        } else {
            this.mainInterval = mainInterval;
        }
        if ((seenMask & 2) == 0) {
            this.imageGalleryInterval = 15;
        } else {
            this.imageGalleryInterval = imageGalleryInterval;
        }
        if ((seenMask & 4) == 0) {
            this.lecturesInterval = 20;
        } else {
            this.lecturesInterval = lecturesInterval;
        }
        if ((seenMask & 8) == 0) {
            this.transactionsInterval = 20;
        } else {
            this.transactionsInterval = transactionsInterval;
        }
        if ((seenMask & 0x10) == 0) {
            this.videoInterval = 30;
        } else {
            this.videoInterval = videoInterval;
        }
        if ((seenMask & 0x20) == 0) {
            this.campaignInterval = 8;
        } else {
            this.campaignInterval = campaignInterval;
        }
    }

    /**
     * Gives the same values as a seenMask of 0, so this instance equals one decoded from an empty
     * JSON object.
     */
    public LayoutIntervalsDto() {
        mainInterval = 30;
        imageGalleryInterval = 15;
        lecturesInterval = 20;
        transactionsInterval = 20;
        videoInterval = 30;
        campaignInterval = 8;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also returns false for null.
        if (!(other instanceof LayoutIntervalsDto)) {
            return false;
        }
        LayoutIntervalsDto dto = (LayoutIntervalsDto) other;
        if (mainInterval != dto.mainInterval) {
            return false;
        }
        if (imageGalleryInterval != dto.imageGalleryInterval) {
            return false;
        }
        if (lecturesInterval != dto.lecturesInterval) {
            return false;
        }
        if (transactionsInterval != dto.transactionsInterval) {
            return false;
        }
        if (videoInterval != dto.videoInterval) {
            return false;
        }
        return campaignInterval == dto.campaignInterval;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain over all six fields, in the same order equals
        // compares them. The all-default instance hashes to 873343323. Larger values simply wrap
        // on int overflow.
        return ((((mainInterval * 31 + imageGalleryInterval) * 31 + lecturesInterval) * 31 + transactionsInterval) * 31 + videoInterval) * 31 + campaignInterval;
    }

    @Override
    public final String toString() {
        // The labels here are short field names, not the JSON keys such as image_gallery.
        return "LayoutIntervalsDto(main=" + mainInterval + ", imageGallery=" + imageGalleryInterval + ", lectures=" + lecturesInterval
                + ", transactions=" + transactionsInterval + ", video=" + videoInterval + ", campaign=" + campaignInterval + ")";
    }

    /**
     * Generated kotlinx serializer. INSTANCE is its only instance, since the constructor is
     * private.
     */
    @Deprecated
    @StabilityInferred(parameters = 0)
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            // Element order sets the indices 0 to 5 used by decode, encode and the seenMask bits.
            // The names are the JSON keys. The true flag marks each element optional, so a missing
            // key is allowed.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("id.motions.player.data.network.dto.LayoutIntervalsDto", INSTANCE, 6);
            generatedDescriptor.addElement("main", true);
            generatedDescriptor.addElement("image_gallery", true);
            generatedDescriptor.addElement("lectures", true);
            generatedDescriptor.addElement("transactions", true);
            generatedDescriptor.addElement("video", true);
            generatedDescriptor.addElement("campaign", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            // One IntSerializer per element, in descriptor order.
            KSerializer[] serializers = new KSerializer[6];
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            serializers[0] = intSerializer;
            serializers[1] = intSerializer;
            serializers[2] = intSerializer;
            serializers[3] = intSerializer;
            serializers[4] = intSerializer;
            serializers[5] = intSerializer;
            return serializers;
        }

        @Override
        public final LayoutIntervalsDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
            boolean reading = true;
            // The zeros below are placeholders only. A field whose bit stays clear is replaced by
            // its default in the constructor, so 0 never leaks out for a missing key.
            int seenMask = 0;
            int mainInterval = 0;
            int imageGalleryInterval = 0;
            int lecturesInterval = 0;
            int transactionsInterval = 0;
            int videoInterval = 0;
            int campaignInterval = 0;
            while (reading) {
                // decodeElementIndex yields the next element's index, or -1 once the structure is
                // exhausted. If a key repeats, the later value overwrites the earlier one and the
                // bit is simply set again.
                int index = compositeDecoder.decodeElementIndex(descriptor);
                switch (index) {
                    case -1:
                        reading = false;
                        continue;
                    case 0:
                        mainInterval = compositeDecoder.decodeIntElement(descriptor, 0);
                        seenMask |= 1;
                        continue;
                    case 1:
                        imageGalleryInterval = compositeDecoder.decodeIntElement(descriptor, 1);
                        seenMask |= 2;
                        continue;
                    case 2:
                        lecturesInterval = compositeDecoder.decodeIntElement(descriptor, 2);
                        seenMask |= 4;
                        continue;
                    case 3:
                        transactionsInterval = compositeDecoder.decodeIntElement(descriptor, 3);
                        seenMask |= 8;
                        continue;
                    case 4:
                        videoInterval = compositeDecoder.decodeIntElement(descriptor, 4);
                        seenMask |= 0x10;
                        continue;
                    case 5:
                        campaignInterval = compositeDecoder.decodeIntElement(descriptor, 5);
                        seenMask |= 0x20;
                        continue;
                    default:
                        // Any index outside 0 to 5 stops decoding with UnknownFieldException.
                        throw new UnknownFieldException(index);
                }
            }
            // endStructure closes the structure opened by beginStructure before the object is
            // built.
            compositeDecoder.endStructure(descriptor);
            // For input {"video":45}, seenMask is 0x10. The result has video 45, and the other
            // fields take 30, 15, 20, 20 and 8.
            return new LayoutIntervalsDto(seenMask, mainInterval, imageGalleryInterval, lecturesInterval, transactionsInterval, videoInterval, campaignInterval);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        // Fields still holding their default are written only when the format asks for defaults.
        public final void serialize(Encoder encoder, LayoutIntervalsDto value) {
            int campaignInterval = value.campaignInterval;
            int videoInterval = value.videoInterval;
            int transactionsInterval = value.transactionsInterval;
            int lecturesInterval = value.lecturesInterval;
            int imageGalleryInterval = value.imageGalleryInterval;
            int mainInterval = value.mainInterval;
            SerialDescriptor descriptor = $serializer.descriptor;
            // The element indices passed to each encode call below must match the descriptor order
            // in the static block.
            CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
            // A field equal to its default is skipped unless shouldEncodeElementDefault holds. For example,
            // video 30 is omitted and video 45 is written.
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || mainInterval != 30) {
                compositeEncoder.encodeIntElement(descriptor, 0, mainInterval);
            }
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || imageGalleryInterval != 15) {
                compositeEncoder.encodeIntElement(descriptor, 1, imageGalleryInterval);
            }
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || lecturesInterval != 20) {
                compositeEncoder.encodeIntElement(descriptor, 2, lecturesInterval);
            }
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || transactionsInterval != 20) {
                compositeEncoder.encodeIntElement(descriptor, 3, transactionsInterval);
            }
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || videoInterval != 30) {
                compositeEncoder.encodeIntElement(descriptor, 4, videoInterval);
            }
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || campaignInterval != 8) {
                compositeEncoder.encodeIntElement(descriptor, 5, campaignInterval);
            }
            compositeEncoder.endStructure(descriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (LayoutIntervalsDto) value);
        }
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        /**
         * Returns the shared $serializer.INSTANCE. No new serializer is created per call.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
