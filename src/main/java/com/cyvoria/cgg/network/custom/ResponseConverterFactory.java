package com.cyvoria.cgg.network.custom;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converter factory for EmployeeService. Request bodies (the {@code @Body Map}) are written as
 * JSON and typed response bodies read from JSON, both by Gson's converter. Responses declared as
 * {@code ResponseBody} never reach it: Retrofit's built-in converter handles them first.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final GsonConverterFactory delegate;

    private ResponseConverterFactory() {
        this.delegate = GsonConverterFactory.create(new Gson());
    }

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }
}
