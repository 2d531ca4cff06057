/*
 * Empty abstract base that lets subclasses implement Task with no extra members.
 */
package app.task;

public abstract class BaseTask implements Task {
}
