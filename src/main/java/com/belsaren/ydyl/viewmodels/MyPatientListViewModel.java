/*
 * Binds ResponseResult to List<PatientModel>, keeping the element type readable through
 * reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.PatientModel;

import java.util.List;

public class MyPatientListViewModel extends ResponseResult<List<PatientModel>> {
}
