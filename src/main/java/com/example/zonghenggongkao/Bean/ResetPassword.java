package com.example.zonghenggongkao.Bean;

/** The reply of a password reset: the {@link Common} shape. */
public class ResetPassword extends Common {
}
