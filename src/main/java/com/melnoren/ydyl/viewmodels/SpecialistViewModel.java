/*
 * ResponseResult specialized to a list of DoctorModel, adding no members.
 */
package com.melnoren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;

import java.util.List;

public class SpecialistViewModel extends ResponseResult<List<DoctorModel>> {
}
