/*
 * Groups the app's coded states as enums, each carrying the integer code used in data. Every
 * mapIntToValue does a linear search over the constants and falls back to that enum's default on
 * an unknown code instead of throwing. Some enums also keep a label array whose index equals the
 * code, which turns a code into display text and back.
 */
package com.melnoren.ydyl.utils;

import android.text.TextUtils;

public class GlobalEnum {

	public enum ConsultMode {
		One_To_One(0), BROADCAST(1), One_To_Many(2); 
		private int mIntValue;
		/**
		 * Each index must equal the constant's code, because modeWithValue turns a label's index
		 * into a mode through mapIntToValue.
		 */
		private static String[] values = {"一对一咨询", "广播咨询", "多人咨询"};

		public static ConsultMode mapIntToValue(final int modeInt) {
			for (ConsultMode value : ConsultMode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}
		
		/**
		 * Example: the second label sits at index 1, and mapIntToValue(1) gives BROADCAST. An
		 * unknown label gives One_To_One.
		 */
		public static ConsultMode modeWithValue(final String modeValue) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(modeValue)) {
					return ConsultMode.mapIntToValue(i);
				}
			}
			return ConsultMode.getDefault();
		}
	 
		public static ConsultMode getDefault() {
			return ConsultMode.One_To_One;
		}

		ConsultMode(final int modeInt) {
			mIntValue = modeInt;
		}
	 
		public int getIntValue() {
			return mIntValue;
		}
	}

	public enum SpecialistMode {
		MORE_SPECIALISTS(0), BROADCAST_SPECIALISTS(1), MULTI_SPECIALISTS(2);
		private int mIntValue;
    
		public static SpecialistMode mapIntToValue(final int modeInt) {
			for (SpecialistMode value : SpecialistMode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}
	 
		public static SpecialistMode getDefault() {
			return SpecialistMode.MORE_SPECIALISTS;
		}

		SpecialistMode(final int modeInt) {
			mIntValue = modeInt;
		}
	 
		public int getIntValue() {
			return mIntValue;
		}
	}

	public enum PaymentMode {
		/**
		 * INITIAL uses 255, outside the real payment codes 0 to 3, so it cannot collide with one
		 * of them; unknown codes map to it.
		 */
		INITIAL(255), BALANCE_PAY(0), WX_PAY(1), ALI_PAY(2), SCORE_PAY(3);
		private int mIntValue;
    
		public static PaymentMode mapIntToValue(final int modeInt) {
			for (PaymentMode value : PaymentMode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}
	 
		public static PaymentMode getDefault() {
			return PaymentMode.INITIAL;
		}

		PaymentMode(final int modeInt) {
			mIntValue = modeInt;
		}
	 
		public int getIntValue() {
			return mIntValue;
		}
	}

	public enum ConsultOrderState {
		INITIAL(255), WAITTING(0), CONSULTING(1), CONSULT_COMPLETED(2), CONSULT_CANCELED(3);
		private int mIntValue;
	    	/**
	    	 * Holds labels for codes 0 to 3 only; INITIAL's code 255 has no entry.
	    	 */
	    	private static String[] values = {"待接受", "咨询中", "已完成", "已取消"};
    
		public static ConsultOrderState mapIntToValue(final int modeInt) {
			for (ConsultOrderState value : ConsultOrderState.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}
	 
		public static ConsultOrderState getDefault() {
			return ConsultOrderState.INITIAL;
		}

		ConsultOrderState(final int modeInt) {
			mIntValue = modeInt;
		}
	 
		public int getIntValue() {
			return mIntValue;
		}

	    	public String getStringValue() {
	    		// INITIAL is checked first because values[255] would be out of range. For example,
	    		// CONSULTING (1) gives the second label.
	    		return this == ConsultOrderState.INITIAL ? "" : values[mIntValue];
	    	}
	}

	public enum DoctorState {
		INITIAL(0), WAITTING(1), WAITTING_PAYMENT(2), CONSULTING(3), WAITTING_COMMENT(4), WAITTING_DIAGNOSE(5), CONSULT_COMPLETED(6), CONSULT_CANCELED(7);
		private int mIntValue;
		/**
		 * Both arrays are indexed by codes 0 to 7 and differ only at code 2, WAITTING_PAYMENT,
		 * where the non-applicant wording differs.
		 */
		private static String[] values = {"", "待接受", "待付款", "咨询中", "待评价", "待诊断", "已完成", "已取消"};
		private static String[] values2 = {"", "待接受", "待收款", "咨询中", "待评价", "待诊断", "已完成", "已取消"};

		public static DoctorState mapIntToValue(final int modeInt) {
			for (DoctorState value : DoctorState.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}

		public static DoctorState getDefault() {
			return DoctorState.INITIAL;
		}

		DoctorState(final int modeInt) {
			mIntValue = modeInt;
		}
	 
		public int getIntValue() {
			return mIntValue;
		}

	    	public String getStringValue(boolean isApplicant) {
	    		return this == DoctorState.INITIAL ? "" : isApplicant ? values[mIntValue] : values2[mIntValue];
	    	}
		
		/**
		 * Reverses getStringValue for the chosen wording: the index of the matching label becomes
		 * the code. TextUtils.equals lets a null label pass without error and fall through to
		 * INITIAL.
		 */
		public static DoctorState getModeForStringValue(boolean isApplicant, final String modeValue) {
			String[] newValues = isApplicant? values : values2;
			for (int i = 0; i < newValues.length; i++) {
				if (TextUtils.equals(newValues[i], modeValue)) {
					return DoctorState.mapIntToValue(i);
				}
			}
			return DoctorState.getDefault();
		}
	}
}
