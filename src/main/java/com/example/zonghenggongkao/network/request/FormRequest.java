package com.example.zonghenggongkao.network.request;

/** A form POST whose reply the caller may ignore; sends itself as {@link FormPostRequest}. */
public abstract class FormRequest extends FormPostRequest {
}
