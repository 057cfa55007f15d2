/*
 * Pairs a tag string with a source object of type a_2.
 */
package app.log;

import kb.a_2;

/**
 * 日志来源
 */
public interface LogSource {

    a_2 getSource();

    String getTag();
}
