/*
 * Builds a fixed symptom checklist in memory, in a static initializer that runs once when the
 * class loads. Each category has a map from an integer key, counting from 0, to a label, plus
 * three int arrays that list which keys to show for male, female and all. buildCategory bundles
 * those four with a display title into one map, and that map is stored in symptomCategories under
 * a string key. Callers look up a category by that key and read its parts by fixed entry names.
 * The static fields are final references to mutable HashMaps and arrays, so a change made through
 * any caller is seen by every other caller.
 */
package com.solrador.android.patient.misc;

import java.util.HashMap;
import java.util.Map;

public class SymptomCatalog {

	/**
	 * Holds 15 entries, from "general" to "baby", each a bundle from buildCategory. The values
	 * come back as Object and must be cast to Map by readers.
	 */
	public static final Map symptomCategories = new HashMap();
	/**
	 * The int literals passed to put are autoboxed to Integer. A lookup has to use an Integer key
	 * such as get(3); a Long or a String key finds nothing.
	 */
	public static final Map generalSymptoms = new HashMap();
	public static final Map headNeckSymptoms = new HashMap();
	public static final Map chestSymptoms = new HashMap();
	public static final Map gastrointestinalSymptoms = new HashMap();
	public static final Map genitourinarySymptoms = new HashMap();
	public static final Map musculoskeletalSymptoms = new HashMap();
	public static final Map skinSymptoms = new HashMap();
	public static final Map commonProblemSymptoms = new HashMap();
	public static final Map generalPsychSymptoms = new HashMap();
	public static final Map habitChangeSymptoms = new HashMap();
	public static final Map relationshipSymptoms = new HashMap();
	public static final Map relatedProblemSymptoms = new HashMap();
	public static final Map breastSymptoms = new HashMap();
	public static final Map nippleSymptoms = new HashMap();
	public static final Map babySymptoms = new HashMap();

	/**
	 * These are blank finals, so each must be assigned exactly once inside the static block or the
	 * class does not compile. final fixes only the reference, and the elements can still be
	 * changed in place.
	 */
	public static final int[] generalMaleVisible;
	public static final int[] generalFemaleVisible;
	public static final int[] generalAllVisible;
	public static final int[] headNeckMaleVisible;
	public static final int[] headNeckFemaleVisible;
	public static final int[] headNeckAllVisible;
	public static final int[] chestMaleVisible;
	public static final int[] chestFemaleVisible;
	public static final int[] chestAllVisible;
	public static final int[] gastrointestinalMaleVisible;
	public static final int[] gastrointestinalFemaleVisible;
	public static final int[] gastrointestinalAllVisible;
	public static final int[] genitourinaryMaleVisible;
	public static final int[] genitourinaryFemaleVisible;
	public static final int[] genitourinaryAllVisible;
	public static final int[] musculoskeletalMaleVisible;
	public static final int[] musculoskeletalFemaleVisible;
	public static final int[] musculoskeletalAllVisible;
	public static final int[] skinMaleVisible;
	public static final int[] skinFemaleVisible;
	public static final int[] skinAllVisible;
	public static final int[] commonProblemMaleVisible;
	public static final int[] commonProblemFemaleVisible;
	public static final int[] commonProblemAllVisible;
	public static final int[] generalPsychMaleVisible;
	public static final int[] generalPsychFemaleVisible;
	public static final int[] generalPsychAllVisible;
	public static final int[] habitChangeMaleVisible;
	public static final int[] habitChangeFemaleVisible;
	public static final int[] habitChangeAllVisible;
	public static final int[] relationshipMaleVisible;
	public static final int[] relationshipFemaleVisible;
	public static final int[] relationshipAllVisible;
	public static final int[] relatedProblemMaleVisible;
	public static final int[] relatedProblemFemaleVisible;
	public static final int[] relatedProblemAllVisible;
	public static final int[] breastMaleVisible;
	public static final int[] breastFemaleVisible;
	public static final int[] breastAllVisible;
	public static final int[] nippleMaleVisible;
	public static final int[] nippleFemaleVisible;
	public static final int[] nippleAllVisible;
	public static final int[] babyMaleVisible;
	public static final int[] babyFemaleVisible;
	public static final int[] babyAllVisible;

	static {

		// General Systemic
		generalSymptoms.put(0, "Fever");
		generalSymptoms.put(1, "Weight loss / gain");
		generalSymptoms.put(2, "Difficulty sleeping");
		generalSymptoms.put(3, "Loss of appetite");
		generalSymptoms.put(4, "Mood changes");
		generalSymptoms.put(5, "Fatigue / weakness");
		generalSymptoms.put(6, "Foreign travel (past month)");
		generalSymptoms.put(7, "Hospitalized (past six months)");

		// Each array lists the label keys to show, in display order. Here all three arrays hold
		// every key from 0 to 7, so this list is the same for every choice.
		generalMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		generalFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		generalAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

		// Head and Neck
		headNeckSymptoms.put(0, "Headache");
		headNeckSymptoms.put(1, "Dizzy / lightheaded");
		headNeckSymptoms.put(2, "Vision changes");
		headNeckSymptoms.put(3, "Hearing loss / ringing");
		headNeckSymptoms.put(4, "Ear drainage");
		headNeckSymptoms.put(5, "Nasal discharge");
		headNeckSymptoms.put(6, "Congestion/Sinus problem");
		headNeckSymptoms.put(7, "Sore throat");
		headNeckSymptoms.put(8, "Allergies");
		headNeckSymptoms.put(9, "Numbness / tingling");
		headNeckSymptoms.put(10, "History of fainting / seizure");
		headNeckSymptoms.put(11, "Memory loss");
		headNeckSymptoms.put(12, "History of stroke");
		headNeckSymptoms.put(13, "History of falls");

		// Keys 0 to 13 appear in all three arrays, so these 14 items show for everyone.
		headNeckMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7,
				8, 9, 10, 11, 12, 13 };
		headNeckFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7,
				8, 9, 10, 11, 12, 13 };
		headNeckAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8,
				9, 10, 11, 12, 13 };

		// Chest
		chestSymptoms.put(0, "Chest pressure / pain");
		chestSymptoms.put(1, "Palpitations");
		chestSymptoms.put(2, "Cough");
		chestSymptoms.put(3, "Sputum");
		chestSymptoms.put(4, "Shortness of breath");
		chestSymptoms.put(5, "Decreased exercise tolerance");
		chestSymptoms.put(6, "History of smoking");

		// Seven keys, all shown in every array.
		chestMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 };
		chestFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 };
		chestAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 };

		// "Sore throat" is also key 7 of headNeckSymptoms. The same label can sit under different
		// keys in different categories, so a selection is identified by category plus key, not by
		// label alone.
		gastrointestinalSymptoms.put(0, "Sore throat");
		gastrointestinalSymptoms.put(1, "Nausea / vomiting");
		gastrointestinalSymptoms.put(2, "Difficulty / pain swallowing");
		gastrointestinalSymptoms.put(3, "Heartburn / reflux");
		gastrointestinalSymptoms.put(4, "Diarrhea");
		gastrointestinalSymptoms.put(5, "Constipation");
		gastrointestinalSymptoms.put(6, "Abdominal pain / discomfort");

		// Each array is split over two lines but holds the same seven keys, 0 to 6.
		gastrointestinalMaleVisible = new int[] { 0, 1, 2, 3, 4, 5,
				6 };
		gastrointestinalFemaleVisible = new int[] { 0, 1, 2, 3, 4,
				5, 6 };
		gastrointestinalAllVisible = new int[] { 0, 1, 2, 3, 4, 5,
				6 };

		// Only these 11 keys exist, 0 to 10.
		genitourinarySymptoms.put(0, "Flank pain");
		genitourinarySymptoms.put(1, "Discomfort / burning with urination");
		genitourinarySymptoms.put(2, "Blood in urine");
		genitourinarySymptoms.put(3, "Frequent urination");
		genitourinarySymptoms.put(4, "History of Sexually Transmitted Infections");
		genitourinarySymptoms.put(5, "Irregular periods");
		genitourinarySymptoms.put(6, "Vaginal bleeding");
		genitourinarySymptoms.put(7, "Vaginal discharge");
		genitourinarySymptoms.put(8, "Penile Discharge");
		genitourinarySymptoms.put(9, "Testicular swelling");
		genitourinarySymptoms.put(10, "Testicular pain");

		// This is the only category where the male list and the female list differ. The male list
		// leaves out keys 4, 5, 6 and 7, and the female list leaves out 8, 9 and 10. The all list
		// keeps all 11 keys.
		genitourinaryMaleVisible = new int[] { 0, 1, 2, 3, 8, 9, 10 };
		// Key lists need not be contiguous, so readers must look up the label by the value in the
		// array, not by its position. For example, position 4 of the male list holds key 8,
		// "Penile Discharge", not key 4.
		genitourinaryFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		genitourinaryAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

		// Six keys, 0 to 5. "Swelling" here is key 4, while in skinSymptoms it is key 2.
		musculoskeletalSymptoms.put(0, "Muscle pain");
		musculoskeletalSymptoms.put(1, "Limited motion / mobility");
		musculoskeletalSymptoms.put(2, "Muscle weakness");
		musculoskeletalSymptoms.put(3, "Back pain");
		musculoskeletalSymptoms.put(4, "Swelling");
		musculoskeletalSymptoms.put(5, "Joint replacements");

		musculoskeletalMaleVisible = new int[] { 0, 1, 2, 3, 4, 5 };
		musculoskeletalFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5 };
		musculoskeletalAllVisible = new int[] { 0, 1, 2, 3, 4, 5 };

		skinSymptoms.put(0, "Bleeding");
		skinSymptoms.put(1, "Itching");
		skinSymptoms.put(2, "Swelling");
		skinSymptoms.put(3, "Skin rashes / bumps");
		skinSymptoms.put(4, "Bruising / discoloration");
		skinSymptoms.put(5, "Sores");
		skinSymptoms.put(6, "Bites");

		// All seven keys show for every choice.
		skinMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 };
		skinFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 };
		skinAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 };

		// Eleven keys, 0 to 10, and every array below lists all of them.
		commonProblemSymptoms.put(0, "Cancer");
		commonProblemSymptoms.put(1, "Diabetes");
		commonProblemSymptoms.put(2, "Heart Disease (CHF, MI)");
		commonProblemSymptoms.put(3, "Stroke");
		commonProblemSymptoms.put(4, "High blood pressure");
		commonProblemSymptoms.put(5, "High cholesterol");
		commonProblemSymptoms.put(6, "Asthma / COPD");
		commonProblemSymptoms.put(7, "Depression");
		commonProblemSymptoms.put(8, "Arthritis");
		commonProblemSymptoms.put(9, "Abnormal Thyroid");
		commonProblemSymptoms.put(10, "Pregnant");

		commonProblemMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		commonProblemFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		// Java allows the trailing comma after 10 in an array initializer and adds no element for
		// it, so this array still has 11 entries, the same as the two above.
		commonProblemAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6,
				7, 8, 9, 10, };

		// Eight keys, 0 to 7. This category is registered as "general_psych" and is separate from
		// the "general" category above, even though both contain a sleeping item.
		generalPsychSymptoms.put(0, "Anxiety / Stress / Worry");
		generalPsychSymptoms.put(1, "Feeling lonely / down / depressed");
		generalPsychSymptoms.put(2, "Life transition or traumatic event");
		generalPsychSymptoms.put(3, "Agitation or lack of focus");
		generalPsychSymptoms.put(4, "Grief, guilt, or loss");
		generalPsychSymptoms.put(5, "Trouble sleeping");
		generalPsychSymptoms.put(6, "Anger Management");
		generalPsychSymptoms.put(7, "Improve mental / athletic / life performance");

		generalPsychMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		generalPsychFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		generalPsychAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

		habitChangeSymptoms.put(0, "Smoking");
		habitChangeSymptoms.put(1, "Alcohol");
		habitChangeSymptoms.put(2, "Diet");
		habitChangeSymptoms.put(3, "Body image");

		// The smallest category: four keys, shown in full in all three arrays.
		habitChangeMaleVisible = new int[] { 0, 1, 2, 3 };
		habitChangeFemaleVisible = new int[] { 0, 1, 2, 3 };
		habitChangeAllVisible = new int[] { 0, 1, 2, 3 };

		relationshipSymptoms.put(0, "With partner");
		relationshipSymptoms.put(1, "With family");
		relationshipSymptoms.put(2, "With friends");
		relationshipSymptoms.put(3, "Sexual issues");
		relationshipSymptoms.put(4, "Other");

		// Five keys, 0 to 4, with key 4 as the catch-all "Other".
		relationshipMaleVisible = new int[] { 0, 1, 2, 3, 4 };
		relationshipFemaleVisible = new int[] { 0, 1, 2, 3, 4 };
		relationshipAllVisible = new int[] { 0, 1, 2, 3, 4 };

		// Fifteen keys, 0 to 14, which makes this the largest category. All three arrays below
		// list every key in order.
		relatedProblemSymptoms.put(0, "Breast augmentation");
		relatedProblemSymptoms.put(1, "Breast reduction");
		relatedProblemSymptoms.put(2, "Biopsy");
		relatedProblemSymptoms.put(3, "Chest trauma");
		relatedProblemSymptoms.put(4, "Cesarean delivery");
		relatedProblemSymptoms.put(5, "Vaginal delivery");
        relatedProblemSymptoms.put(6, "Difficulty getting pregnant");
		relatedProblemSymptoms.put(7, "Thyroid problems");
		relatedProblemSymptoms.put(8, "Hypertension");
		relatedProblemSymptoms.put(9, "Gestational diabetes");
		relatedProblemSymptoms.put(10, "IDDM");
		relatedProblemSymptoms.put(11, "PCOS");
		relatedProblemSymptoms.put(12, "Breast growth during pregnancy");
		relatedProblemSymptoms.put(13, "Inverted nipples");
		relatedProblemSymptoms.put(14, "Flat nipples");

		relatedProblemMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
		relatedProblemFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
		relatedProblemAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };

		// Eight keys, 0 to 7.
		breastSymptoms.put(0, "Pain");
		breastSymptoms.put(1, "Itching");
		breastSymptoms.put(2, "Swelling");
		breastSymptoms.put(3, "Lump");
		breastSymptoms.put(4, "Redness");
		breastSymptoms.put(5, "Too soft");
		breastSymptoms.put(6, "Not enough milk");
        breastSymptoms.put(7, "Too much milk");

		// The space before the comma in the male list has no effect, and the array matches the
		// other two.
		breastMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6 , 7 };
		breastFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		breastAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

		// The label at key 4 starts in lower case and ends with a space. Any code that compares
		// labels as text has to match that exact string.
		nippleSymptoms.put(0, "Cracked");
		nippleSymptoms.put(1, "Bleeding");
		nippleSymptoms.put(2, "Constant pain");
		nippleSymptoms.put(3, "Pain with initial latch");
		nippleSymptoms.put(4, "pain with entire latch ");

		nippleMaleVisible = new int[] { 0, 1, 2, 3, 4 };
		nippleFemaleVisible = new int[] { 0, 1, 2, 3, 4 };
		nippleAllVisible = new int[] { 0, 1, 2, 3, 4 };

		// Eight keys, 0 to 7, shown in full for every choice.
		babySymptoms.put(0, "Refusing breast");
		babySymptoms.put(1, "Increase fussiness while feeding");
		babySymptoms.put(2, "Falls asleep at breast");
		babySymptoms.put(3, "Not stooling");
		babySymptoms.put(4, "Being supplemented");
		babySymptoms.put(5, "Clicking sound");
		babySymptoms.put(6, "Cries at breast");
		babySymptoms.put(7, "Cries at bottle");

		babyMaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		babyFemaleVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
		babyAllVisible = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

		// These registrations come after every array is assigned, because the compiler rejects
		// reading a blank final before its assignment. Moving one earlier would stop the class
		// from compiling.
		symptomCategories.put("general", buildCategory(generalSymptoms,
				generalMaleVisible, generalFemaleVisible, generalAllVisible, "GENERAL SYMPTOMS"));
		symptomCategories.put("head_neck", buildCategory(headNeckSymptoms,
				headNeckMaleVisible, headNeckFemaleVisible, headNeckAllVisible, "HEAD AND NECK"));
		symptomCategories.put("chest", buildCategory(chestSymptoms,
				chestMaleVisible, chestFemaleVisible, chestAllVisible, "CHEST"));
		// The display title differs from the lookup key. "gastrointestinal" shows as "Digestive
		// Tract", just as "genitourinary" below shows as "Pelvis".
		symptomCategories.put("gastrointestinal", buildCategory(gastrointestinalSymptoms,
				gastrointestinalMaleVisible, gastrointestinalFemaleVisible,
				gastrointestinalAllVisible, "Digestive Tract"));
		symptomCategories.put("genitourinary", buildCategory(genitourinarySymptoms,
				genitourinaryMaleVisible, genitourinaryFemaleVisible, genitourinaryAllVisible, "Pelvis"));
		symptomCategories.put("musculoskeletal", buildCategory(
				musculoskeletalSymptoms, musculoskeletalMaleVisible,
				musculoskeletalFemaleVisible, musculoskeletalAllVisible, "Muscles and Joints"));
		symptomCategories.put("skin", buildCategory(skinSymptoms,
				skinMaleVisible, skinFemaleVisible, skinAllVisible, "Skin"));
		symptomCategories.put("common_medical_problems", buildCategory(
				commonProblemSymptoms, commonProblemMaleVisible,
				commonProblemFemaleVisible, commonProblemAllVisible, "Conditions"));
		// Registered under "general_psych" with the title "General". This is a different bundle
		// from "general", whose title is "GENERAL SYMPTOMS".
		symptomCategories.put("general_psych", buildCategory(
				generalPsychSymptoms, generalPsychMaleVisible,
				generalPsychFemaleVisible, generalPsychAllVisible, "General"));
		symptomCategories.put("habit_change", buildCategory(habitChangeSymptoms,
				habitChangeMaleVisible, habitChangeFemaleVisible,
                habitChangeAllVisible, "Habit Change"));
		symptomCategories.put("relationship_issues", buildCategory(
				relationshipSymptoms, relationshipMaleVisible,
				relationshipFemaleVisible, relationshipAllVisible, "Relationship Issues"));
		// "related_problems" shows as "Medical History", while "common_medical_problems" above
		// shows as "Conditions". The titles do not follow the keys.
		symptomCategories.put("related_problems", buildCategory(
				relatedProblemSymptoms, relatedProblemMaleVisible,
				relatedProblemFemaleVisible, relatedProblemAllVisible, "Medical History"));
		// The last three categories use titles phrased as "To your ..." instead of a body-area
		// name.
		symptomCategories.put("breast", buildCategory(breastSymptoms,
				breastMaleVisible, breastFemaleVisible, breastAllVisible, "To your breast"));
		symptomCategories.put("nipples", buildCategory(nippleSymptoms,
				nippleMaleVisible, nippleFemaleVisible, nippleAllVisible, "To your nipples"));
		symptomCategories.put("baby", buildCategory(babySymptoms,
				babyMaleVisible, babyFemaleVisible, babyAllVisible, "To your baby"));
	}

	/**
	 * Stores the passed map and arrays by reference, not as copies. A later change to, say,
	 * generalSymptoms shows up through its bundle as well. Readers fetch the parts by the five
	 * fixed keys and cast them back to Map, int[] or String.
	 */
	private static Map buildCategory(final Map conditions,
			final int[] maleVisible, final int[] femaleVisible,
			final int[] allVisible, String categoryName) {

		// A new HashMap is made on each call, so no two categories share a bundle even when their
		// arrays match.
		final Map category = new HashMap();

		category.put("conditions", conditions);
		category.put("maleVisible", maleVisible);
		category.put("femaleVisible", femaleVisible);
		category.put("allVisible", allVisible);
		category.put("categoryName", categoryName);

		return category;
	}

}
