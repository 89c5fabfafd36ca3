package com.selrator.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * Various utils for use with Gson
 */
public class JsonUtils {

	/**
	 * Gson exclusion strategy that skips a given class and any field carrying a
	 * given annotation.
	 */
	public static class AnnotationExclusionStrategy implements ExclusionStrategy {

		/**
		 * Excluded classes
		 */
		private List<Class<?>> excludedClasses;

		/**
		 * Excluded Annotations
		 */
		private List<Class<? extends Annotation>> excludedAnnotations;

		/**
		 *
		 * Constructor
		 *
		 * @param excludedThisClass
		 *            - Exclude this class
		 * @param excludedAnnotation
		 *            - Exclude fields with this annotation
		 */
		public AnnotationExclusionStrategy(Class<?> excludedThisClass,
				Class<? extends Annotation> excludedAnnotation) {
			// A null class leaves excludedClasses null, which shouldSkipClass reads as "skip
			// nothing".
			if (excludedThisClass != null) {
				excludedClasses = new ArrayList<Class<?>>();
				excludedClasses.add(excludedThisClass);
			}
			// A null annotation leaves excludedAnnotations null, so no field is skipped for an
			// annotation.
			if (excludedAnnotation != null) {
				excludedAnnotations = new ArrayList<Class<? extends Annotation>>();
				excludedAnnotations.add(excludedAnnotation);
			}
		}

		/**
		 *
		 * Should skip the class
		 *
		 * @param clazz
		 *            - Class
		 * @return - True if skipped, false otherwise.
		 */
		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			// Exact class match only; subclasses of an excluded class are still serialized.
			return excludedClasses != null && excludedClasses.contains(clazz);
		}

		/**
		 *
		 * Should skip the field
		 *
		 * @param field
		 *            - Field attrs
		 * @return - True if skipped, false otherwise.
		 */
		@Override
		public boolean shouldSkipField(FieldAttributes field) {
			if (excludedAnnotations != null) {
				for (Class<? extends Annotation> annotation : excludedAnnotations) {
					// Any one matching annotation is enough to drop the field.
					if (field.getAnnotation(annotation) != null) { return true; }
				}
			}

			return false;
		}

	}

	/**
	 * Convert object to JSON2
	 *
	 * @param obj
	 *            - Object to convert
	 * @return - the JSON string representaion
	 */
	public static synchronized String toJson2(Object obj) {
		// A Gson is built on every call with an exclusion strategy that drops Hidden fields.
		Gson gson = new GsonBuilder().addSerializationExclusionStrategy(
				new AnnotationExclusionStrategy(null, Hidden.class)).create();
		return gson.toJson(obj);
	}

	/**
	 * Convert from JSON to the object
	 *
	 * @param type
	 *            - Class
	 * @param json
	 *            - JSON string
	 * @param <T>
	 *            - Generic
	 * @return - Object reprentation
	 */
	public static synchronized <T> T fromJson2(Class<T> type, String json) {

		Gson gson;
		// Missing JSON fields keep whatever Gson leaves in the new object; a mismatch surfaces as
		// a Gson exception to the caller.
		gson = new Gson();

		return gson.fromJson(json, type);
	}

	/**
	 * Indicate that a property should NOT appear in the JSON2 output
	 */
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Hidden {

	}

	/**
	 * Runtime retention is needed so field annotations are visible through
	 * FieldAttributes.getAnnotation.
	 */
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Exposed {
	}
}
