package com.telsano.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A check result as the REST client reads it: its data object keeps its fields, and is written back. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationCResultModelTest {
    @Test
    public void theDataObjectKeepsItsFields() {
        EvaluationCResultModel result = HttpEntityBuilder.fromJson("{\"code\":\"0\",\"msg\":\"\",\"data\":{\"score\":90}}",
                new TypeToken<EvaluationCResultModel>() {});
        assertEquals("{\"score\":90}", result.data.toString());
        assertEquals("{\"code\":\"0\",\"msg\":\"\",\"data\":{\"score\":90}}", HttpEntityBuilder.toJson(result));
    }
}
