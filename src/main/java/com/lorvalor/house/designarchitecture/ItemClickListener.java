/*
 * Callback that receives the adapter position of a tapped item.
 */
package com.lorvalor.house.designarchitecture;

public interface ItemClickListener {
  void onItemSelected(int position);
}
