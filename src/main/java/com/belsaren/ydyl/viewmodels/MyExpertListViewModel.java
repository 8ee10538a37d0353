/*
 * Binds ResponseResult to List<DoctorModel>, taken from the com.melnoren.ydyl.models package.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;

import java.util.List;

public class MyExpertListViewModel extends ResponseResult<List<DoctorModel>> {
}
