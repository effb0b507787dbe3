package jp.co.cymevan.adventure;

/**
 * Marks the adventure library's classes (the message window); it holds no members.
 */
public interface HpExLib_AdventureHeader {
}
