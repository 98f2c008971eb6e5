/*
 * Thread whose run calls q.access$3400 with the task's h, then g.
 */
package com.baidu.location.c;

class TaskThread extends Thread
{
  final q.a task;

  TaskThread(q.a task)
  {
    this.task = task;
  }

  public void run()
  {
    super.run();
    q.access$3400(this.task.h, this.task.g);
  }
}
