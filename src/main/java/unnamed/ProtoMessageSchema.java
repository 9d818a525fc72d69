/*
 * Sizes, writes, hashes, compares and parses messages in message-set form, in a tag-based wire
 * format where a tag is field << 3 | wire type. Each payload travels as a group item holding a
 * numeric type id and the payload bytes. h turns each item into an unknown field tagged with its
 * type id, while b and e turn those unknown fields back into items, so the unknown-field set is
 * the state they share. When isExtendable, extension data also adds to size, hash and equality.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class ProtoMessageSchema implements SchemaOperations {
    public final MessageLite defaultInstance;
    public final MessageInfo messageInfo;
    public final boolean isExtendable;

    public ProtoMessageSchema(MessageInfo messageInfo, MessageLite defaultInstance) {
        ExtensionSchema extensionSchema = ExtensionSchemas.LITE;
        this.messageInfo = messageInfo;
        this.isExtendable = defaultInstance instanceof AbstractExtendableMessage;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public final void makeImmutable(Object message) {
        UnknownFieldSetLite unknownFields = ((AbstractMessage) message).unknownFields;
        if (unknownFields.e) {
            unknownFields.e = false;
        }
        ExtensionSchema extensionSchema = ExtensionSchemas.LITE;
        ((AbstractExtendableMessage) message).extensionSet.d();
    }

    @Override
    public final int getSerializedSize(MessageLite message) {
        UnknownFieldSetLite unknownFields = ((AbstractMessage) message).unknownFields;
        int size = unknownFields.d;
        int index = 0;
        // -1 marks a size that has not been computed yet; the total is stored back, so later calls
        // skip the loop.
        if (size == -1) {
            size = 0;
            for (int i = 0; i < unknownFields.a; i++) {
                // The stored tag shifted right by 3 is the field number, which is emitted again as
                // the item's type id.
                int fieldNumber = unknownFields.b[i] >>> 3;
                ByteArrayValue:
                {
                }
                ImmutableBytes bytes = (ImmutableBytes) unknownFields.c[i];
                // Per item: the field 1 tag size is counted twice for the opening and closing
                // group tags, plus the field 2 tag with the type id's varint, plus the field 3 tag
                // that WireFormatSizes.lengthDelimitedSize combines with the payload length.
                int startTagSize = ProtoOutput.computeUInt32SizeNoTag(8);
                int typeIdTagSize = ProtoOutput.computeUInt32SizeNoTag(16);
                int typeIdSize = ProtoOutput.computeUInt32SizeNoTag(fieldNumber) + typeIdTagSize;
                int messageTagSize = ProtoOutput.computeUInt32SizeNoTag(24);
                int length = bytes.size();
                size += startTagSize + startTagSize + typeIdSize + WireFormatSizes.lengthDelimitedSize(length, length, messageTagSize);
            }
            unknownFields.d = size;
        }

        if (this.isExtendable) {
            SmallSortedMap fields = ((AbstractExtendableMessage) message).extensionSet.a;
            int count = fields.S;
            int extensionsSize = 0;
            // Extension sizes are summed over the indexed entries first and then over the entries
            // returned by a().
            for (; index < count; index++) {
                extensionsSize += ExtensionRegistry.i(fields.c(index));
            }

            Iterator iterator = fields.a().iterator();
            while (iterator.hasNext()) {
                extensionsSize += ExtensionRegistry.i((Map.Entry) iterator.next());
            }

            size += extensionsSize;
        }

        return size;
    }

    @Override
    public final void mergeFrom(Object message, Object other) {
        SchemaUtil.mergeUnknownFields(message, other);
        if (this.isExtendable) {
            ExtensionSchema extensionSchema = ExtensionSchemas.LITE;
            SchemaUtil.mergeExtensions(message, other);
        }
    }

    @Override
    public final int hashCode(AbstractMessage message) {
        int hashCode = message.unknownFields.hashCode();
        if (this.isExtendable) {
            // Multiplying by 53 mixes the unknown-field hash with the extension hash, so messages
            // that g finds equal also hash equally.
            return ((AbstractExtendableMessage) message).extensionSet.a.hashCode() + hashCode * 53;
        }
        return hashCode;
    }

    @Override
    public final void writeTo(Object message, MultiRoleWrapper writer) {
        Iterator iterator = ((AbstractExtendableMessage) message).extensionSet.c();
        if (iterator.hasNext()) {
            ((ExtensionDescriptor) ((Map.Entry) iterator.next()).getKey()).getClass();
            throw null;
        }

        // Each unknown field is written as one item: start tag 11 (field 1, wire type 3), the type
        // id under field 2, the payload under field 3, then end tag 12.
        UnknownFieldSetLite unknownFields = ((AbstractMessage) message).unknownFields;
        for (int i = 0; i < unknownFields.a; i++) {
            int fieldNumber = unknownFields.b[i] >>> 3;
            Object value = unknownFields.c[i];
            boolean isBytes = value instanceof ImmutableBytes;
            ProtoOutput output = (ProtoOutput) writer.delegate;
            if (isBytes) {
                ImmutableBytes bytes = (ImmutableBytes) value;
                output.writeUInt32NoTag(11);
                output.writeUInt32(2, fieldNumber);
                output.writeBytes(3, bytes);
                output.writeUInt32NoTag(12);
            } else {
                MessageLite nested = (MessageLite) value;
                output.writeUInt32NoTag(11);
                output.writeUInt32(2, fieldNumber);
                // A nested message is written by hand as tag 26 (field 3, wire type 2), then its
                // size from c(), then its body, because the length must precede the bytes.
                output.writeUInt32NoTag(26);
                AbstractMessage nestedMessage = (AbstractMessage) nested;
                output.writeUInt32NoTag(nestedMessage.getSerializedSize());
                nestedMessage.writeTo(output);
                output.writeUInt32NoTag(12);
            }
        }
    }

    @Override
    public final Object newInstance() {
        MessageLite prototype = this.defaultInstance;
        if (prototype instanceof AbstractMessage) {
            return (AbstractMessage) ((AbstractMessage) prototype).dispatch(4, null);
        }

        return ((BaseProcessor) ((AbstractMessage) prototype).dispatch(5, null)).buildPartial();
    }

    @Override
    public final boolean equals(AbstractMessage message, AbstractMessage other) {
        // Unknown fields are compared first; extension sets are compared only when the message
        // type is extendable.
        if (!message.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        if (this.isExtendable) {
            return ((AbstractExtendableMessage) message).extensionSet.equals(((AbstractExtendableMessage) other).extensionSet);
        }

        return true;
    }

    @Override
    public final void mergeFromBytes(Object message, byte[] data, int position, int limit, ScanState registers) throws ParseException {
        AbstractMessage liteMessage = (AbstractMessage) message;
        UnknownFieldSetLite unknownFields = liteMessage.unknownFields;
        // The static UnknownFieldSetLite.DEFAULT_INSTANCE set is replaced by a new one from UnknownFieldSetLite.newInstance() before anything is added, so
        // parsing never changes the static set.
        if (unknownFields == UnknownFieldSetLite.DEFAULT_INSTANCE) {
            unknownFields = UnknownFieldSetLite.newInstance();
            liteMessage.unknownFields = unknownFields;
        }

        AbstractExtendableMessage extendable = (AbstractExtendableMessage) message;
        ExtensionRegistry extensions = extendable.extensionSet;
        // When b is set, the extension set is cloned first so the parse writes into this message's
        // own copy.
        if (extensions.b) {
            extendable.extensionSet = extensions.clone();
        }

        while (position < limit) {
            position = ArrayDecoders.decodeVarint32(data, position, registers);
            int tag = registers.index;
            MessageLite prototype = this.defaultInstance;
            // Tag 11 opens an item. Any other length-delimited tag is kept as an unknown field by
            // ArrayDecoders.decodeUnknownField, and other wire types are skipped by ArrayDecoders.skipField.
            if (tag != 11) {
                if ((tag & 7) == 2) {
                    ExtensionKey key = new ExtensionKey(prototype, tag >>> 3);
                    GeneratedExtension extension = (GeneratedExtension) Collections.EMPTY_MAP.get(key);
                    position = ArrayDecoders.decodeUnknownField(tag, data, position, limit, unknownFields, registers);
                    continue;
                }
                position = ArrayDecoders.skipField(tag, data, position, limit, registers);
                continue;
            }

            // Message set item: a type id followed by the serialized message bytes.
            ImmutableBytes payload = null;
            int typeId = 0;
            while (position < limit) {
                position = ArrayDecoders.decodeVarint32(data, position, registers);
                int itemTag = registers.index;
                int itemField = itemTag >>> 3;
                int wireType = itemTag & 7;
                // Field 2 as a varint is the type id, and field 3 length-delimited is the payload.
                // Either order works because the payload is stored only after tag 12 ends the
                // item.
                if (itemField != 2) {
                    if (itemField == 3 && wireType == 2) {
                        position = ArrayDecoders.decodeBytes(data, position, registers);
                        payload = (ImmutableBytes) registers.value;
                        continue;
                    }
                } else if (wireType == 0) {
                    position = ArrayDecoders.decodeVarint32(data, position, registers);
                    typeId = registers.index;
                    ExtensionKey key = new ExtensionKey(prototype, typeId);
                    GeneratedExtension extension = (GeneratedExtension) Collections.EMPTY_MAP.get(key);
                    continue;
                }
                if (itemTag == 12) {
                    break;
                }
                position = ArrayDecoders.skipField(itemTag, data, position, limit, registers);
            }
            // An item without a payload is dropped. For example, type id 5 stores the payload
            // under tag 5 << 3 | 2 = 42, and a missing type id leaves 0, giving tag 2.
            if (payload != null) {
                unknownFields.c(typeId << 3 | 2, payload);
            }
        }

        // Success requires stopping exactly at limit; stopping anywhere else throws
        // ParseException with the failure message.
        if (position == limit) {
            return;
        }
        throw new ParseException("Failed to parse the message.");
    }

    @Override
    public final boolean isInitialized(Object message) {
        return ((AbstractExtendableMessage) message).extensionSet.f();
    }
}
