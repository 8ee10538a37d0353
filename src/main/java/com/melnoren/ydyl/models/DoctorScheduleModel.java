package com.melnoren.ydyl.models;

import com.melnoren.ydyl.CCParcelableImpl;

/**
 * 复诊：医生时间段 
 */
public class DoctorScheduleModel extends CCParcelableImpl {

}
