package io.smooch.core;

public enum InitializationStatus
{
    Success,
    Failed
}
