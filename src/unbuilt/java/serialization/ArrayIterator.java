/*
 * Iterates read-only over one of several sources, with kind fixed at construction and every method
 * switching on it. Descriptor sources count index down from the element count while returning
 * elements front to back; list and array sources count index up from zero. Primitive arrays are
 * returned wrapped in holder objects, and remove always throws.
 */
package serialization;

import descriptor.ElementDescriptor;

import exceptions.ExceptionHelper;

import dispatch.ExtractorFactory;

import holder.ByteHolder;
import holder.IntHolder;
import holder.LongHolder;
import holder.ShortHolder;

import java.util.Iterator;

import kotlinx.serialization.descriptors.SerialDescriptor;

import markers.ReadOnlyMarker;

import vector.ItemVector;

// Read-only iterator; kind selects how source is read (0 and 1 walk descriptor elements, 2 and 3 lists, 4 to 8 arrays).
public class ArrayIterator implements Iterator, ReadOnlyMarker {
   public final int kind;
   public final Object source;
   /**
    * For kinds 0 and 1, the number of elements still to return; for other kinds, the next position
    * to read, starting at 0.
    */
   public int index;

   public ArrayIterator(SerialDescriptor descriptor) {
      this.kind = 0;
      this.source = descriptor;
      this.index = descriptor.getElementsCount();
   }

   /**
    * Object arrays get kind 4; index starts at 0.
    */
   public ArrayIterator(Object[] array) {
      this.kind = 4;
      this.source = array;
   }

   /**
    * Any kind can be passed; values outside 0 to 7 are read as short[] by hasNext and next.
    */
   public ArrayIterator(Object source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   public ArrayIterator(ElementDescriptor descriptor) {
      this.kind = 1;
      this.source = descriptor;
      this.index = descriptor.elementCount;
   }

   public final boolean hasNext() {
      switch (this.kind) {
         case 0:
            // Done when the countdown reaches 0; a descriptor with no elements is empty from the
            // start.
            return this.index > 0;
         case 1:
            return this.index > 0;
         case 2:
            // Bounded by the vector's size field rather than the length of its items array, so
            // only the first size items are visited.
            return this.index < ((ItemVector)this.source).size;
         case 3:
            return this.index < ((kotlin.collections.f_2)this.source).size();
      }

      // Kinds 0 to 3 all return above, so only array kinds reach this switch.
      switch (this.kind) {
         case 4:
            return this.index < ((Object[])this.source).length;
         case 5:
            return this.index < ((byte[])this.source).length;
         case 6:
            return this.index < ((int[])this.source).length;
         case 7:
            return this.index < ((long[])this.source).length;
         default:
            return this.index < ((short[])this.source).length;
      }
   }

   public final Object next() {
      switch (this.kind) {
         case 0:
            SerialDescriptor serialDescriptor = (SerialDescriptor)this.source;
            // Converts the countdown to a forward position: with 3 elements, index 3, 2, 1 gives
            // positions 0, 1, 2, and the post-decrement moves index down for the next call.
            return serialDescriptor.d(serialDescriptor.getElementsCount() - this.index--);
         case 1:
            ElementDescriptor elementDescriptor = (ElementDescriptor)this.source;
            return elementDescriptor.elements[elementDescriptor.elementCount - this.index--];
         case 2:
            // No bounds check here, so callers must confirm hasNext first.
            Object item = ((ItemVector)this.source).items[this.index++];
            return item;
         case 3:
            // Unlike kind 2, this kind checks hasNext itself and reports running out through
            // ExtractorFactory.throwNoSuchElement.
            if (this.hasNext()) {
               return ((kotlin.collections.f_2)this.source).get(this.index++);
            }

            ExtractorFactory.throwNoSuchElement();
            return null;
      }

      int position;

      switch (this.kind) {
         case 4:
            position = this.index;

            try {
               Object[] objects = (Object[]) this.source;
               // Index moves before the read; if the read fails it is put back, so for a 2-element
               // array at index 2 it returns to 2 and the failure is reported with the exception
               // message.
               this.index = position + 1;
               return objects[position];
            } catch (ArrayIndexOutOfBoundsException e) {
               this.index = position;
               ExceptionHelper.failNoSuchElement(e.getMessage());
               return null;
            }
         case 5:
            position = this.index;
            byte[] bytes = (byte[]) this.source;
            // Primitive kinds advance index only after the range check, box the value in its
            // holder, and on overrun report the position as text without moving index.
            if (position < bytes.length) {
               this.index = position + 1;
               byte byteValue = bytes[position];
               return new ByteHolder(byteValue);
            } else {
               ExceptionHelper.failNoSuchElement(String.valueOf(position));
               return null;
            }
         case 6:
            position = this.index;
            int[] ints = (int[]) this.source;
            if (position < ints.length) {
               this.index = position + 1;
               int intValue = ints[position];
               return new IntHolder(intValue);
            } else {
               ExceptionHelper.failNoSuchElement(String.valueOf(position));
               return null;
            }
         case 7:
            position = this.index;
            long[] longs = (long[]) this.source;
            if (position < longs.length) {
               this.index = position + 1;
               long longValue = longs[position];
               return new LongHolder(longValue);
            } else {
               ExceptionHelper.failNoSuchElement(String.valueOf(position));
               return null;
            }
         default:
            position = this.index;
            short[] shorts = (short[]) this.source;
            if (position < shorts.length) {
               this.index = position + 1;
               short shortValue = shorts[position];
               return new ShortHolder(shortValue);
            } else {
               ExceptionHelper.failNoSuchElement(String.valueOf(position));
               return null;
            }
      }

   }

   /**
    * Every kind, including the default, throws here, so no source is ever modified through this
    * iterator.
    */
   public final void remove() {
      switch (this.kind) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         case 1:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
      switch (this.kind) {
         case 2:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         case 3:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         case 4:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         case 5:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         case 6:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         case 7:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
