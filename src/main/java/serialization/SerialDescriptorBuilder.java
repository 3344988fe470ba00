/*
 * Collects the elements of a serial descriptor under a given serial name, storing each element's
 * name, descriptor, annotations and optional flag in four parallel lists. The static addElement
 * appends to all four together and uses a name set to reject duplicates.
 */
package serialization;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class SerialDescriptorBuilder {
   public final String serialName;
   public List annotations;
   /**
    * Entry i of elementNames, elementDescriptors, elementAnnotations and elementOptionals
    * describes the same element; they stay aligned only if every add goes through all four.
    */
   public final ArrayList elementNames;
   public final HashSet elementNameSet;
   public final ArrayList elementDescriptors;
   public final ArrayList elementAnnotations;
   public final ArrayList elementOptionals;

   public SerialDescriptorBuilder(String serialName) {
      this.serialName = serialName;
      this.annotations = CollectionsKt.emptyList();
      this.elementNames = (ArrayList)(new ArrayList());
      this.elementNameSet = new HashSet();
      this.elementDescriptors = (ArrayList)(new ArrayList());
      this.elementAnnotations = (ArrayList)(new ArrayList());
      this.elementOptionals = (ArrayList)(new ArrayList());
   }

   // Registers a non-optional element without annotations; names must be unique.
   public static void addElement(SerialDescriptorBuilder builder, String elementName, SerialDescriptor descriptor) {
      List annotations = (List)CollectionsKt.emptyList();
      // The set check runs first, so a duplicate name throws IllegalArgumentException before any
      // list grows.
      if (!builder.elementNameSet.add(elementName)) {
         throw new IllegalArgumentException(new StringBuilder("Element with name '").append(elementName).append("' is already registered in ").append(builder.serialName).toString().toString());
      } else {
         builder.elementNames.add(elementName);
         builder.elementDescriptors.add(descriptor);
         builder.elementAnnotations.add(annotations);
         builder.elementOptionals.add(Boolean.valueOf(false));
      }
   }
}
