/*
 * Pairs a tag string with a source object of type b_2.
 */
package app.log;

import kb.b_2;

/**
 * 日志元数据
 */
public interface LogMetadata {

    b_2 getSource();

    String getTag();
}
