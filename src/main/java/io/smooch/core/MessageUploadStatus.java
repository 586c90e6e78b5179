package io.smooch.core;

public enum MessageUploadStatus
{
    Unsent,
    Failed,
    Sent
}
