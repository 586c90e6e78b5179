package io.smooch.core;

public enum PaymentStatus
{
    Success,
    Error
}
